package app.stage;

public abstract class StringIds
{
	/**
	 * Raw string resource ids, each of which has to match the packaged resources. The numbers skip
	 * values, so none follows from its neighbour.
	 */
	public static int textA = 2131624371;
	public static int textB = 2131624372;
	public static int textC = 2131624373;
	public static int textD = 2131624374;
	public static int textE = 2131624375;
	public static int textF = 2131624376;
	public static int textG = 2131624378;
	public static int textH = 2131624379;
	public static int textLowerA = 2131624015;
	public static int textLowerB = 2131624017;
	public static int textLowerC = 2131624030;
	public static int textLowerD = 2131624031;
	public static int textLowerE = 2131624032;
	public static int textLowerF = 2131624048;
	public static int textLowerG = 2131624113;
	public static int textLowerH = 2131624155;
	public static int textLowerI = 2131624187;
	public static int textLowerJ = 2131624188;
	public static int textLowerK = 2131624189;
	public static int textLowerL = 2131624190;
	public static int textLowerM = 2131624191;
	public static int textLowerN = 2131624231;
	public static int textLowerO = 2131624250;
	public static int textLowerP = 2131624327;
	public static int textLowerQ = 2131624328;
	public static int textLowerR = 2131624329;
	public static int textLowerS = 2131624330;
	public static int textLowerT = 2131624331;
	public static int textLowerU = 2131624332;
	public static int textLowerV = 2131624333;
	public static int textLowerW = 2131624334;
	public static int textLowerX = 2131624335;
	public static int textLowerY = 2131624369;
	public static int textLowerZ = 2131624370;
}
