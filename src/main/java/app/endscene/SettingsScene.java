/*
 * Shows a paged settings screen of three panels: the shared language settings without save and
 * load, the difficulty panel and the options panel. Two arrow controls switch between them and
 * wrap around. createControls builds the arrows, setupPanels registers the pages, and setActive
 * either shows the current page or hides everything. Touches go first to the superclass, then to
 * the arrows, then to the current page.
 */
package app.endscene;

import android.graphics.Typeface;
import app.stage.ZooSurvivorGame;
import app.store.OptionsPanel;
import app.store.PulseBar;
import app.store.SoundOptions;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class SettingsScene extends SoundOptions {
  private int currentPage;
  private FontSpec titleFont;
  private RgbColor backgroundColor;
  private PulseBar prevArrow;
  private PulseBar nextArrow;
  private app.store.SettingsScene mainPanel;
  private ZooSurvivorGame game;

  public SettingsScene() {
    super();
    setupPanels();
  }

  @Override
  protected void layoutButtons() {
    prevArrow.setPosition(30, height / 2);
    nextArrow.setPosition(width - 30, height / 2);
    layoutPanels();
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
    prevArrow.setActive(active);
    nextArrow.setActive(active);
    if (active) {
      // Each activation restarts the arrows' fade and re-shows the remembered page, so returning
      // keeps the page last viewed.
      prevArrow.resetAlpha();
      nextArrow.resetAlpha();
      showPage(currentPage);
      layout();
    } else {
      hide();
    }
  }

  public String getSelectedLanguage() {
    return mainPanel.getSelectedLang();
  }

  @Override
  public void setupPanels() {
    super.setupPanels();
    game = (ZooSurvivorGame)AppContext.getGame();
    titleFont = new FontSpec(Typeface.BOLD, 28);
    backgroundColor = new RgbColor(230, 230, 230);
    // The arrows are used here, so createControls must have created them before this point; they
    // stay off until setActive(true).
    prevArrow.setActive(false);
    nextArrow.setActive(false);
    mainPanel = new app.store.SettingsScene();
    mainPanel.setSaveLoadShown(false);
    addPanel(0, mainPanel);
    addPanel(1, new DifficultyPanel());
    addPanel(2, new OptionsPanel());
  }

  @Override
  public boolean onTouchUp(double x, double y, int id) {
    if (super.onTouchUp(x, y, id)) {
      return true;
    } else if (prevArrow.contains(x, y)) {
      // Pages wrap: with three panels, prev from 0 gives -1 and becomes 2, and next from 2 gives 3
      // and becomes 0.
      currentPage--;
      if (-1 == currentPage) {
        currentPage = panels.size() - 1;
      }
      showPage(currentPage);
      game.playItemSetSound();
    } else if (nextArrow.contains(x, y)) {
      currentPage++;
      if (currentPage == panels.size()) {
        currentPage = 0;
      }
      showPage(currentPage);
      game.playItemSetSound();
    } else {
      onPanelTouchUp(currentPage, x, y, id);
    }
    // Returns true whatever was hit, so no release passes on to a caller.
    return true;
  }

  @Override
  public boolean onTouchMove(double x, double y, int id) {
    if (super.onTouchMove(x, y, id)) {
      return true;
    }
    onPanelTouchMove(currentPage, x, y, id);
    return true;
  }

  @Override
  protected void createControls() {
    prevArrow = new PulseBar(false);
    nextArrow = new PulseBar(true);
    addControl(prevArrow);
    addControl(nextArrow);
  }

  @Override
  protected void draw(DrawTarget g) {
    g.setColor(RgbColor.BLACK);
    // The fill extends one pixel past width and height; the title is drawn in the light grey held
    // by backgroundColor.
    g.fillRect(0, 0, width + 1, height + 1);
    g.setFont(titleFont);
    g.setColor(backgroundColor);
    g.drawText(AppContext.getLabels().text("settings"), width / 2, 40);
    drawPage(g, currentPage);
  }

  @Override
  protected void update() {
    updatePage(currentPage);
  }

}
