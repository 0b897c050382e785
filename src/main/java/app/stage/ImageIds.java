package app.stage;

public abstract class ImageIds
{
	/**
	 * Raw image resource ids, each of which has to match the packaged resources. Values are not in
	 * name order, so none can be derived from a neighbour.
	 */
	public static int imageA = 2131558432;
	public static int imageB = 2131558433;
	/**
	 * Flame drawn around the player while fire power is on.
	 */
	public static int fireEffectImage = 2131558434;
	public static int imageD = 2131558435;
	public static int imageE = 2131558436;
	public static int imageF = 2131558437;
	public static int imageG = 2131558438;
	public static int imageH = 2131558439;
	public static int imageI = 2131558440;
	public static int imageJ = 2131558441;
	public static int imageK = 2131558442;
	public static int imageL = 2131558443;
	public static int imageM = 2131558444;
	public static int imageN = 2131558445;
	public static int imageO = 2131558446;
	public static int imageP = 2131558447;
	public static int imageQ = 2131558448;
	public static int imageR = 2131558449;
	public static int imageS = 2131558450;
	/**
	 * Helper passes one of these two, chosen at random, as its last constructor argument.
	 */
	public static int helperImageA = 2131558451;
	public static int helperImageB = 2131558452;
	public static int imageV = 2131558453;
	public static int imageW = 2131558454;
	public static int playerImage = 2131558455;
	public static int imageY = 2131558456;
	public static int imageZ = 2131558457;
	public static int imageLowerA = 2131558400;
	public static int imageLowerA0 = 2131558458;
	public static int imageLowerB = 2131558401;
	public static int imageLowerB0 = 2131558459;
	public static int imageLowerC = 2131558402;
	public static int imageLowerC0 = 2131558460;
	public static int imageLowerD = 2131558403;
	public static int imageLowerD0 = 2131558461;
	public static int imageLowerE = 2131558404;
	public static int imageLowerE0 = 2131558464;
	public static int imageLowerF = 2131558405;
	public static int imageLowerF0 = 2131558467;
	public static int imageLowerG = 2131558406;
	public static int imageLowerG0 = 2131558468;
	public static int imageLowerH = 2131558407;
	public static int imageLowerH0 = 2131558469;
	public static int imageLowerI = 2131558408;
	public static int imageLowerI0 = 2131558470;
	public static int imageLowerJ = 2131558411;
	public static int imageLowerJ0 = 2131558471;
	public static int imageLowerK = 2131558414;
	/**
	 * Drawn above a helper while its message shows.
	 */
	public static int helpIconImage = 2131558476;
	public static int imageLowerL = 2131558415;
	public static int imageLowerL0 = 2131558477;
	public static int imageLowerM = 2131558416;
	public static int imageLowerM0 = 2131558478;
	public static int imageLowerN = 2131558417;
	public static int imageLowerO = 2131558418;
	public static int imageLowerP = 2131558419;
	public static int imageLowerQ = 2131558420;
	public static int imageLowerR = 2131558421;
	public static int imageLowerS = 2131558422;
	public static int imageLowerT = 2131558423;
	public static int imageLowerU = 2131558424;
	public static int imageLowerV = 2131558425;
	public static int imageLowerW = 2131558426;
	public static int imageLowerX = 2131558427;
	public static int imageLowerY = 2131558430;
	public static int imageLowerZ = 2131558431;
}
