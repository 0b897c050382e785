/*
 * Hooks run in a fixed order. initialize reads the draw size from AppContext's game, then calls
 * createControls, initScene, onCreate and layout; layout calls onResize, layoutButtons, relayout
 * (which calls layoutControls) and layoutSkipButton. drawScene paints every control after draw,
 * paint and onDraw, so controls sit on top. Sub-scenes in panels run only when a subclass calls
 * showPage, updatePage, drawPage or the onPanel methods.
 */
package app.store;

import java.util.ArrayList;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.GameBase;

/**
 * Base of every scene (title, settings pages, help, store, endings, game over). The event manager
 * and the scenes holding sub-scenes run it through begin, onResize, updateScene, drawScene, the
 * touch entries and finish; it calls the hooks its subclasses override. Counters: frameCount
 * since shown or since the phase changed, frame, timer and stateTimer since the state (or sub
 * state) changed.
 */
public class SoundOptions {
	protected GameBase gameView;
	protected GameBase app;
	protected int width;
	protected int height;
	protected int frameCount;
	protected int frame;
	protected int timer;
	protected int stateTimer;
	protected int state;
	protected int subState;
	protected int phase;
	protected boolean visible = true;
	protected boolean active = true;
	protected boolean finished;
	private boolean entered;
	/**
	 * Holds GameActor objects typed as Object; they are cast when shown, hidden or painted, so
	 * anything else throws ClassCastException at that point.
	 */
	protected final ArrayList<Object> controls = new ArrayList<>();
	/**
	 * Only this list is hit-tested in onTouchUp, and only controls are painted and shown, so a
	 * control can sit in one list without the other.
	 */
	protected final ArrayList<Object> clickables = new ArrayList<>();
	protected final ArrayList<SoundOptions> panels = new ArrayList<>();

	protected void initialize() {
		// gameView and app are the same object; with no game in AppContext, getDrawWidth throws
		// NullPointerException here.
		gameView = app = AppContext.getGame();
		width = gameView.getDrawWidth();
		height = gameView.getDrawHeight();
		createControls();
		initScene();
		onCreate();
		layout();
	}

	public void setupPanels() {
		initialize();
	}

	protected void createControls() {
	}

	protected void initScene() {
	}

	protected void onCreate() {
	}

	protected void addControl(GameActor control) {
		controls.add(control);
		clickables.add(control);
	}

	/**
	 * index must be 0 to panels.size(), else IndexOutOfBoundsException; panels at or after it
	 * shift up one, which changes their page numbers.
	 */
	protected void addPanel(int index, SoundOptions panel) {
		panels.add(index, panel);
	}

	// runner (events.EventManager calls begin, runUpdate, runDraw, isDone, end and the handle* entries)

	public void begin() {
		// Clearing finished lets a scene that EventManager ran before run again.
		finished = false;
		layout();
	}

	public void runUpdate() {
		updateScene();
	}

	public void runDraw(DrawTarget g) {
		drawScene(g);
	}

	public boolean isDone() {
		return isFinished();
	}

	public void end() {
		finish();
	}

	/** No scene takes keys. */
	public void handleKey(int keyCode) {
	}

	/**
	 * The id is dropped: onTouchDown(x, y) sends 0 down onTouchDown, touchDown and onPointerDown,
	 * so subclasses see id 0 for every finger.
	 */
	public boolean handleTouchDown(double x, double y, int id) {
		return onTouchDown(x, y);
	}

	public boolean handleTouchMove(double x, double y, int id) {
		return onTouchMove(x, y, id);
	}

	public boolean handleTouchUp(double x, double y, int id) {
		return onTouchUp(x, y, id);
	}

	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/** At the end of the intro the title scene and its sub-scenes are done. */
	public void updateChildren() {
		finish();
	}

	public void resume() {
		layout();
	}

	/**
	 * w and h are ignored; the size is read again from gameView.
	 */
	public void onResize(int w, int h) {
		width = gameView.getDrawWidth();
		height = gameView.getDrawHeight();
		layout();
	}

	public void layout() {
		onResize();
		layoutButtons();
		relayout();
		layoutSkipButton();
	}

	protected void onResize() {
	}

	protected void layoutButtons() {
	}

	public void relayout() {
		layoutControls();
	}

	protected void layoutControls() {
	}

	public void layoutSkipButton() {
	}

	public void attachSkipButton() {
		layoutSkipButton();
	}

	protected void layoutPanels() {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).layout();
		}
	}

	/**
	 * onEnter runs only on activation, with firstTime true just the first time; deactivating hides
	 * the scene and calls no hook.
	 */
	public void setActive(boolean b) {
		active = b;
		setVisible(b);
		if (b) {
			onEnter(!entered);
			entered = true;
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setVisible(boolean b) {
		visible = b;
		frameCount = 0;
		for (int i = 0; i < controls.size(); i++) {
			((GameActor) controls.get(i)).setVisible(b);
		}
	}

	public void onEnter(boolean firstTime) {
	}

	protected void showPage(int page) {
		for (int i = 0; i < panels.size(); i++) {
			// Only the panel at index page ends up active; a page outside 0..size-1 deactivates
			// them all.
			panels.get(i).setActive(i == page);
		}
	}

	protected void hide() {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).setActive(false);
		}
	}

	// states

	protected void changeState(int s) {
		// subState and the counters are zeroed before the three hooks run, so the hooks see them
		// at 0; frameCount and phase are left alone.
		state = s;
		subState = 0;
		frame = timer = stateTimer = 0;
		enterState(s);
		onStateChanged(s);
		onStateChange(s);
	}

	protected void enterState(int s) {
	}

	protected void onStateChanged(int s) {
	}

	protected void onStateChange(int s) {
	}

	protected void changeSubState(int s) {
		// leaveState runs before subState is assigned, so it sees the old value in subState and
		// the new one as its argument; only stateTimer restarts.
		leaveState(s);
		subState = s;
		stateTimer = 0;
	}

	protected void leaveState(int nextSubState) {
	}

	protected void setPhase(int p) {
		phase = p;
		frameCount = 0;
		onPhaseChanged(p);
	}

	protected void onPhaseChanged(int p) {
	}

	// update

	public void updateScene() {
		// All counters rise before update and onUpdate, so on the first frame after changeState
		// those hooks read 1, not 0.
		frameCount++;
		frame++;
		timer++;
		stateTimer++;
		update();
		onUpdate();
	}

	protected void update() {
	}

	protected void onUpdate() {
	}

	protected void updatePage(int page) {
		panels.get(page).updateScene();
	}

	// drawing

	public void drawScene(DrawTarget g) {
		draw(g);
		paint(g);
		onDraw(g);
		for (int i = 0; i < controls.size(); i++) {
			((GameActor) controls.get(i)).paint(g);
		}
	}

	protected void draw(DrawTarget g) {
	}

	protected void paint(DrawTarget g) {
	}

	protected void onDraw(DrawTarget g) {
	}

	protected void drawBackground(DrawTarget g) {
		g.setColor(RgbColor.BLACK);
		g.fillRect(0, 0, width + 1, height + 1);
	}

	protected void drawPage(DrawTarget g, int page) {
		panels.get(page).drawScene(g);
	}

	// touch

	public boolean onTouchDown(double x, double y) {
		return onTouchDown(x, y, 0);
	}

	public boolean onTouchDown(double x, double y, int id) {
		return touchDown(x, y, id);
	}

	public boolean touchDown(double x, double y, int id) {
		return onPointerDown(x, y, id);
	}

	public boolean onPointerDown(double x, double y, int id) {
		return false;
	}

	/** A release on one of the clickable controls goes to handleClick. */
	public boolean onTouchUp(double x, double y, int id) {
		// handleClick gets the touch position, not the control, so it must work out which control
		// was hit; the first hit ends the scan.
		for (int i = 0; i < clickables.size(); i++) {
			if (((GameActor) clickables.get(i)).contains(x, y)) {
				return handleClick(x, y, id);
			}
		}
		return false;
	}

	public boolean handleClick(double x, double y, int id) {
		return false;
	}

	public boolean onTouchMove(double x, double y, int id) {
		return onDrag(x, y);
	}

	public boolean onDrag(double x, double y) {
		return false;
	}

	protected void onPanelTouchUp(int page, double x, double y, int id) {
		panels.get(page).onTouchUp(x, y, id);
	}

	protected void onPanelTouchMove(int page, double x, double y, int id) {
		panels.get(page).onTouchMove(x, y, id);
	}
}
