package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy service: only the balance lookup the boards call. */
public interface Economy {
	/** The player's balance; 0 for a player with no account. */
	double getBalance(String playerName);
}
