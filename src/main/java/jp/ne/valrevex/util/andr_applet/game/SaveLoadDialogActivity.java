/*
 * Shows a user ID and password form that saves settings to a server or loads them back, then
 * returns to the activity that opened it. onCreate must run first because it reads the launch
 * extras, builds the views, and creates the Handler and the HTTP client. onClick validates the
 * form, stores the credentials and starts a worker thread. That thread calls handleResponse, which
 * sends the query from buildRequestBody and either returns to the game or shows a status. The busy
 * flag and viewsToToggle block repeat submits while a request runs.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import jp.ne.valrevex.util.andr_applet.ActivityBridge;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.CommonUtils;
import jp.ne.valrevex.util.andr_applet.HashUtil;
import jp.ne.valrevex.util.andr_applet.HttpRequester;
import jp.ne.valrevex.util.andr_applet.MessageKeys;

/**
 * セーブ・ロード用のダイアログ
 */
public class SaveLoadDialogActivity extends Activity implements View.OnClickListener {

	/**
	 * セーブ・ロード用ダイアログに文字列を表示する
	 */
	private TextView statusText;
	
	/**
	 * 処理終了時に戻る先のActivityクラス
	 */
	private String targetActivityClass;
	/**
	 * Opened by both the admin button and the help button.
	 */
	private String adminUserUrl;
	private String gameId;
	/**
	 * Chooses the save or load command and how the reply is read.
	 */
	private boolean isSave;
	private boolean isPlatformLimited;
	private String statusMessage;
	
	private EditText userIdField;
	private EditText passwordField;
	
	private Button submitButton;
	private Button helpButton;
	private Button adminButton;
	private Button backButton;
	/**
	 * True from submit until the reply has been handled. While it is set, only the admin and help
	 * buttons react.
	 */
	private boolean busy;
	/**
	 * The admin and help buttons are not registered here, so they stay enabled during a request.
	 */
	private ArrayList<View> viewsToToggle;
	/**
	 * Created in onCreate on the UI thread, so Runnables posted from the worker thread change
	 * views on that thread.
	 */
	private Handler handler;
	private HttpRequester saveLoadClient;
	
	private String sendRequest(String uid, String pwd)
	{
		String query =	buildRequestBody(uid, pwd);
		// サーバにアクセス
		String result =  saveLoadClient.requestGet(query);
		// A null reply becomes "-3", so handleResponse always gets a non-null result and handles
		// it in the numeric branch.
		if (result == null) {
			result = "-3";
		}
		return result;
	}
	
	private void handleResponse(final String uid, final String pwd)
	{
		String result = sendRequest(uid, pwd);
		// Runs on the worker thread. busy is cleared first, so every path, including the early
		// returns, allows a new submit.
		busy = false;
		String title;
		if (result == null || result.equals("")) {
			title = HttpRequester.getLocalizedDescription(-3);
		    statusMessage = HttpRequester.getLocalizedText(-3);
		} else if (isSave) {
			// On save, a reply of "-99" closes the dialog and shows the saveRejected toast instead
			// of a status line.
			if (result.equals("-99")) {
				returnToGame();
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), AppContext.getResourceProvider().getString(MessageKeys.saveRejected), Toast.LENGTH_SHORT).show();
					}});
				return;
			} else {
				// A reply that is not an optional minus sign followed by digits is reported as -3.
				// For example, both "abc" and "1.5" map to -3.
				int retVal = result.matches("-?\\d+") ? Integer.parseInt(result) : -3;
				title = HttpRequester.getLocalizedDescription(retVal);
			    statusMessage = HttpRequester.getLocalizedText(retVal);
			}
		} else {
			// On load, any reply containing "{" counts as data and is stored whole in AppContext
			// under the key loadedData. Any other reply is read as a numeric status.
			int startIndex = result.indexOf("{");
			if (startIndex != -1) {
				//データを受け取ったら、それを渡してゲームに戻る。
				returnToGame();
				AppContext.putValue("loadedData", result);
				return;
			} else {
				int retVal = result.matches("-?\\d+") ? Integer.parseInt(result) : -3;
				title = HttpRequester.getLocalizedDescription(retVal);
			    statusMessage = HttpRequester.getLocalizedText(retVal);
			}
		}
		final String titleText = title;
		// Title and message are applied through the handler because views must be changed on the
		// UI thread.
		handler.post(new Runnable() {
			public void run() {
				setTitle(titleText);
				statusText.setText(statusMessage);
			}});
	}
	
	protected void registerToggleView(View view)
	{
		viewsToToggle.add(view);
	}
	
	/**
	 * Closes this dialog and starts the activity whose class name came in the activityClass extra.
	 */
	public void returnToGame()
	{
		finish();	//終わる
		//元のActivityに切り替える。
		Class<Activity> clazz = null;
		try {
			clazz = (Class<Activity>)Class.forName(targetActivityClass);
		} catch (Exception e) {}
		Intent intent = new Intent(getApplicationContext(), clazz);
		startActivity(intent);
	}
	
	/**
	 * クリックした場合の動作
	 */
	@Override
	public void onClick(View v)
	{
		final Resources res = getApplicationContext().getResources();
		// Admin and help open the URL even while busy. Back and submit are ignored while a request
		// runs.
		if (v == adminButton || v == helpButton) {
			ActivityBridge.openUrl(adminUserUrl, this);
			return;
		} else if (busy) {
			return;
		} else if (v == backButton) {
			returnToGame();
			return;
		}
		String uid = userIdField.getText().toString();
		String pwd = passwordField.getText().toString();
		if (uid == null || uid.length() == 0) {
			statusText.setText(res.getString(MessageKeys.errorEmptyUserId));
			return;
		}
		if (CommonUtils.hasInvalidChars(uid) || CommonUtils.hasInvalidChars(pwd)) {
			statusText.setText(res.getString(MessageKeys.errorInvalidChars));
			return;
		}
		if (uid.indexOf("ttp://") != -1 || uid.indexOf("ttps://") != -1) {	//URLは不可
			statusText.setText(res.getString(MessageKeys.errorUrlInUserId));
			return;
		}
		
		//スペースのみか調べる
		int ilen = uid.length();
		final StringBuffer buf = new StringBuffer();
		boolean space = true;
		// Copies at most the first 16 characters and checks whether they are all spaces, so "   "
		// is rejected as blank. The blank check runs before the length check, so an ID longer than
		// 16 whose first 16 characters are spaces reports blank.
		for (int li = 0; li < ilen && li < 16; li++) {
			char ch = uid.charAt(li);
			if (ch != ' ') {
				space = false;
			}
			buf.append(ch);
		}
		if (space) {
			statusText.setText(res.getString(MessageKeys.errorBlankUserId));
			return;
		}
		// IDs longer than 16 are rejected next, so trimmedId always equals uid when the request is
		// sent.
		final String trimmedId = buf.toString();
		if (16 < ilen) {
			statusText.setText(res.getString(MessageKeys.errorUserIdTooLong));
			return;
		}
		if (16 < pwd.length()) {
			statusText.setText(res.getString(MessageKeys.errorPasswordTooLong));
			return;
		}
		// The ID and the CommonUtils.encode form of the password are stored before the request.
		// onCreate reads them back to prefill the form.
		AppContext.getInstance().setSetting("user_id", trimmedId);
		AppContext.getInstance().setSetting("password", CommonUtils.encode(pwd));
		AppContext.getInstance().saveSettings();

		//処理中表示をする
		handler.post(new Runnable() {
			public void run() {
				setTitle(res.getString(MessageKeys.processing));
			}});
		//ボタン動作抑制
		busy = true;

		//もう一つのスレッドで処理する
		Thread thread = new Thread() {
			// The worker disables the registered views, waits for the reply inside handleResponse,
			// then re-enables them. Both toggles are posted to the UI thread.
			public void run() {
				setButtonsEnabled(false);
				handleResponse(trimmedId, pwd);
				setButtonsEnabled(true);
				}};
		thread.start();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //ボリュームコントロール設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		handler = new Handler();
		viewsToToggle = new ArrayList<View>();
		
		Intent intent = this.getIntent();
		String action = intent.getAction();
		// Extras are read only for this action. Otherwise the fields keep their defaults, so
		// isSave is false and the dialog runs in load mode.
		if (action.equals("jp.ne.valrevex.SaveLoadDialog")) {
			targetActivityClass = intent.getStringExtra("activityClass");
			isSave = intent.getBooleanExtra("isSave", false);
			isPlatformLimited = intent.getBooleanExtra("isPlatformLimited", false);
			gameId = intent.getStringExtra("gameId");
			adminUserUrl = intent.getStringExtra("adminUserUrl");
		}
		saveLoadClient = new HttpRequester();
		// Requests go to the save_load.php path under the server address held by AppContext.
		saveLoadClient.setUrl(AppContext.getInstance().getServer() + "/soft/game/common/save_load.php");
		saveLoadClient.setOutputEncoding("UTF-8");
		
		statusText = new TextView(this);
		statusText.setText(isSave ? MessageKeys.saveGuide : MessageKeys.loadGuide);
		statusText.setGravity(Gravity.LEFT);
		statusText.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TableLayout formLayout = new TableLayout(this);
		formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	
		//User
		TextView userLabel =	new TextView(this);
		userLabel.setText(MessageKeys.userIdLabel);
		userIdField = new EditText(this);
		userIdField.setText(AppContext.getInstance().getSetting("user_id", ""));
		userIdField.setWidth(500);
		TableRow userRow = new TableRow(this);
		userRow.setGravity(Gravity.CENTER_HORIZONTAL);
		userRow.addView(userLabel);
		userRow.addView(userIdField);
		formLayout.addView(userRow,
				new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//Password
		TextView passwordLabel =	new TextView(this);
		passwordLabel.setText(MessageKeys.passwordLabel);
		passwordField = new EditText(this);
		// The stored password is passed through CommonUtils.decode, mirroring the encode done in
		// onClick.
		passwordField.setText(CommonUtils.decode(AppContext.getInstance().getSetting("password", "")));
		passwordField.setWidth(500);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TableRow passwordRow = new TableRow(this);
		passwordRow.setGravity(Gravity.CENTER_HORIZONTAL);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(passwordField);
		formLayout.addView(passwordRow,
				new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//button
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		submitButton = new Button(this);
		submitButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		submitButton.setText(MessageKeys.submitLabel);
		submitButton.setOnClickListener(this);
		buttonLayout.addView(submitButton);
		adminButton = new Button(this);
		adminButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adminButton.setText(MessageKeys.adminLabel);
		adminButton.setOnClickListener(this);
		buttonLayout.addView(adminButton);
		helpButton = new Button(this);
		helpButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		helpButton.setText(MessageKeys.helpLabel);
		helpButton.setOnClickListener(this);
		buttonLayout.addView(helpButton);
		backButton = new Button(this);
		backButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		backButton.setText(MessageKeys.backLabel);
		backButton.setOnClickListener(this);
		buttonLayout.addView(backButton);
		
		//レイアウト
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(statusText);
		ll.addView(formLayout);
		ll.addView(buttonLayout);
		this.setContentView(ll);
		registerToggleView(userIdField);
		registerToggleView(passwordField);
		registerToggleView(submitButton);
		registerToggleView(backButton);
	}

	protected String buildRequestBody(String uid, String pwd)
	{
		// An empty password is sent as an empty pwd value instead of being hashed.
		String passwordHash = "";
		if (!pwd.equals("")) {
			passwordHash = HashUtil.hash(pwd, 17, 37403);
		}
		String data = "";
		try {
			// The whole settings string is URL-encoded. If encoding throws, the exception goes to
			// AppContext and data is sent empty.
			data = URLEncoder.encode(AppContext.getInstance().getAllSettingDataString(), "UTF-8");
		} catch (Exception e) {
			AppContext.getInstance().handleException(e);
		}
		// Builds tab-separated key=value pairs: com, uid, pwd, game_id, data and vd=null, with
		// platform=A appended only when isPlatformLimited is set. uid and game_id are appended
		// without URL encoding.
		StringBuilder query =  new StringBuilder();
		query.append("com=");
		if (isSave) {
			query.append("save");
		} else {
			query.append("load");
		}
		query.append("\t");
		query.append("uid=");
		query.append(uid);
		query.append("\t");
		query.append("pwd=");

		query.append(passwordHash);
		
		query.append("\t");
		query.append("game_id=");
		query.append(gameId);
		query.append("\t");
		query.append("data=");
		query.append(data);
		query.append("\t");
		query.append("vd=null");
		if (isPlatformLimited) {
			query.append("\t");
			query.append("platform=A");
		}
		return query.toString();
	}

	protected void setButtonsEnabled(final boolean flag)
	{
		// Posted through the handler because the worker thread calls this method.
		handler.post(new Runnable() {
		public void run() {
			for (int ii = 0; ii < viewsToToggle.size(); ii++) {
				viewsToToggle.get(ii).setEnabled(flag);
			}
		}});
	}
}
