/*
 * A table of thirty-four public static int ids named text01 to text34. None is final, so any code
 * may reassign them. Their values are neither contiguous nor in declaration order, so an id cannot
 * be found by adding to another; each must be read from its own field.
 */
package app.stage;

public abstract class StringIds
{
	public static int text01 = 2131624371;
	public static int text02 = 2131624372;
	public static int text03 = 2131624373;
	public static int text04 = 2131624374;
	public static int text05 = 2131624375;
	public static int text06 = 2131624376;
	/**
	 * text07 does not follow text06 by one, though their names are consecutive.
	 */
	public static int text07 = 2131624378;
	public static int text08 = 2131624379;
	public static int text09 = 2131624015;
	public static int text10 = 2131624017;
	public static int text11 = 2131624030;
	public static int text12 = 2131624031;
	public static int text13 = 2131624032;
	public static int text14 = 2131624048;
	public static int text15 = 2131624113;
	public static int text16 = 2131624155;
	public static int text17 = 2131624187;
	public static int text18 = 2131624188;
	public static int text19 = 2131624189;
	public static int text20 = 2131624190;
	public static int text21 = 2131624191;
	public static int text22 = 2131624231;
	public static int text23 = 2131624250;
	public static int text24 = 2131624327;
	public static int text25 = 2131624328;
	public static int text26 = 2131624329;
	public static int text27 = 2131624330;
	public static int text28 = 2131624331;
	public static int text29 = 2131624332;
	public static int text30 = 2131624333;
	public static int text31 = 2131624334;
	public static int text32 = 2131624335;
	public static int text33 = 2131624369;
	public static int text34 = 2131624370;
}
