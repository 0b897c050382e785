package app.stage;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Bullet;

/**
 * A Bullet whose run only switches the running app to phase 2.
 */
class SetPhaseTwoAction implements Bullet {
	@Override
	public void run() {
		AppContext.getInstance().setPhase(2);
	}
}
