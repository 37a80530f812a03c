/**
 * The game's MIDlet started behind the protection check, as the shell leaves it: initFlag 1 and
 * a fresh intro, then prepare() and launch(); the launcher's own hideNotify, when the game's
 * screen replaces it, then takes initFlag to 2.
 */
public class TestMidlet extends Midlet {
    protected void startApp() {
        Game.setStatic("initFlag", 1);
        Game.setStatic("showingGameLogo", true);
        Game.setStatic("askingSound", true);
        Game.setStatic("playingIntro", false);
        Game.setStatic("introFrame", 0);
        prepare();
        launch();
        Game.setStatic("initFlag", 2);
    }
}
