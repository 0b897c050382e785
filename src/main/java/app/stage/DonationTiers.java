/*
 * Two parallel six-entry arrays pair message keys with amounts by shared index; every amount is
 * equal, and final locks only the references.
 */
package app.stage;

public abstract class DonationTiers
{
	public final static String[] donationMessages = {
			"zoo_survivor_donation_low",
			"zoo_survivor_donation_middle",
			"zoo_survivor_donation_high",
			"zoo_survivor_donation_high5k",
			"zoo_survivor_donation_high10k",
			"zoo_survivor_donation_high30k",
	};
	public final static int[] donationAmounts = {
			41000,
			41000,
			41000,
			41000,
			41000,
			41000
	};
}
