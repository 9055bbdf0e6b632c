package pridevel.gui;

import java.util.TimerTask;

public class QuestTimerTask extends TimerTask {
	
	QuestPlayer player;
	
	// Runs the player directly on the timer thread
	@Override
	public void run() {
		new Thread(player).run();
	}
	
	/**
	 * The player must be Runnable; it runs on each timer firing.
	 */
	public QuestTimerTask(QuestPlayer player) {
		super();
		this.player = player;
	}

}
