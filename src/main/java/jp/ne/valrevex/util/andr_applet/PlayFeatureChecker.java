/*
 * Reports whether the device declares a given Play system feature, answering false when no game
 * view is registered to reach the package manager through.
 */
package jp.ne.valrevex.util.andr_applet;

import android.content.pm.PackageManager;

/**
 * 端末がHPE_EXPERIENCE機能を持っているかをチェックするためのクラス
 */
public abstract class PlayFeatureChecker {
	
	public static boolean hasHpeExperience() {
		GameSurfaceView view = AppContext.getGameView();
		if (view == null) {
			return false;
		}
		PackageManager pm = view.getActivity().getPackageManager();
		return pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");		
	}
	
}
