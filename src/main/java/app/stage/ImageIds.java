/*
 * A table of public static int resource ids that sprite and image constructors take by name. No
 * field is final, so any code may reassign one, and the values are neither sorted nor contiguous,
 * so no id can be derived from a neighbour. Names cover images and sounds alike, though the shown
 * code plays sounds through string keys such as "dash" rather than through these ids.
 */
package app.stage;

public abstract class ImageIds
{
	public static int imageBear = 2131558432;
	public static int imageHorse = 2131558433;
	/**
	 * Player draws this image beside itself while fire power is on, behind or in front of the
	 * sprite by facing.
	 */
	public static int fireEffectImage = 2131558434;
	public static int imageWolf = 2131558435;
	public static int imageOx = 2131558436;
	public static int imageChick = 2131558437;
	public static int imageChicken = 2131558438;
	public static int imageTiger = 2131558439;
	public static int imageGoat = 2131558440;
	public static int centerImage = 2131558441;
	public static int groundTile = 2131558442;
	public static int spriteSheet = 2131558443;
	public static int keyImage = 2131558444;
	public static int shoesImage = 2131558445;
	public static int meatImage = 2131558446;
	public static int carrotImage = 2131558447;
	public static int compassImage = 2131558448;
	public static int compassNeedleImage = 2131558449;
	public static int countIcon = 2131558450;
	/**
	 * Helper picks this or helperImageB with equal odds, once per helper at construction.
	 */
	public static int helperImageA = 2131558451;
	public static int helperImageB = 2131558452;
	public static int floorImage = 2131558453;
	public static int cageImage = 2131558454;
	/**
	 * Player's frames, cut into 8 frames per direction at 48 by 64 pixels.
	 */
	public static int playerImage = 2131558455;
	public static int wallImage = 2131558456;
	public static int goalImage = 2131558457;
	/**
	 * Sound-named fields sit among the image ids; the values alone do not tell them apart.
	 */
	public static int dashSound = 2131558400;
	public static int lockImage = 2131558458;
	public static int hitSound = 2131558401;
	public static int rareItemImage = 2131558459;
	public static int caughtSound = 2131558402;
	public static int stage = 2131558460;
	public static int downStairSound = 2131558403;
	public static int clear = 2131558461;
	public static int itemGetSound = 2131558404;
	public static int ending = 2131558464;
	public static int itemSetSound = 2131558405;
	public static int endingTrue = 2131558467;
	public static int kinokoSound = 2131558406;
	public static int denLongSound = 2131558468;
	public static int hiyokoSound = 2131558407;
	public static int lockSound = 2131558469;
	public static int niwatoriSound = 2131558408;
	public static int unlockSound = 2131558470;
	public static int goatSound = 2131558411;
	public static int switchSound = 2131558471;
	public static int horseSound = 2131558414;
	/**
	 * Helper draws this icon just below its speech balloon.
	 */
	public static int helpIconImage = 2131558476;
	public static int wolfSound = 2131558415;
	public static int fireSound = 2131558477;
	public static int bearSound = 2131558416;
	public static int imageLowerM0 = 2131558478;
	public static int tigerSound = 2131558417;
	public static int fallSound = 2131558418;
	public static int burstSound = 2131558419;
	public static int donationBlock1 = 2131558420;
	public static int donationBlock2 = 2131558421;
	public static int donationBlock3 = 2131558422;
	public static int donationBlock4 = 2131558423;
	public static int donationBlock5 = 2131558424;
	public static int donationBlock6 = 2131558425;
	public static int bigBurstSound = 2131558426;
	public static int eatSound = 2131558427;
	public static int gaanSound = 2131558430;
	public static int denSound = 2131558431;
}
