package app.stage;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Bullet;

/**
 * Sets phase 0 before restarting, so the restart begins in that phase.
 */
class RestartAction implements Bullet {
	@Override
	public void run() {
		AppContext.getInstance().setPhase(0);
		AppContext.getInstance().restart();
	}
}
