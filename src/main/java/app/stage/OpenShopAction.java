package app.stage;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Bullet;

/**
 * A Bullet whose run fetches the running game from AppContext and calls its shareTweet.
 */
class OpenShopAction implements Bullet {
	@Override
	public void run() {
		ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getInstance();
		game.shareTweet();
	}
}
