/*
 * Uploads the owner's current score on a background thread, sending a URL-encoded copy of the
 * player name.
 */
package unnamed;

final class ScoreSubmitTask implements Runnable {
	private final LeaderBoardCanvas owner;

	ScoreSubmitTask(LeaderBoardCanvas canvas) {
		this.owner = canvas;
	}

	public final void run() {
		try {
			String typedName = owner.playerName;
			// The encoded name replaces the field only during the call, and the typed name is put
			// back afterwards.
			owner.playerName = owner.urlEncode(owner.playerName);
			ScoreClient scoreClient = ScoreClient.getInstance();
			scoreClient.submitScore(owner.playerName, ""+owner.currentScore);
			owner.playerName = typedName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
