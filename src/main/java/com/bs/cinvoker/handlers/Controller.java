/*
 * Builds the touch interface on a scene2d Stage and makes that stage the input target. It has
 * three groups: a start window with guide and play buttons, a bottom row of quas, wex, exort and
 * invoke buttons, and a hidden restart window. Play switches directly from the start window to the
 * button row. Every other button only sets a boolean flag, which the caller reads with the is
 * getters and clears with the set methods. draw must run each frame so the stage renders and
 * advances.
 */
package com.bs.cinvoker.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Controller {
    /**
     * The click handlers set these flags to true and nothing in this class clears them: f is quas,
     * s is wex, t is exort, l is invoke, g is guide and r is restart.
     */
    private boolean fClick, sClick, tClick, lClick, gClick, rClick;
    private BitmapFont font;
    private Table gameTable;
    private Window pWindow, rWindow;
    private Skin skin;
    private TextureAtlas atlas;
    private Stage stage;

    public Controller() {
        // All sizes and positions below are in this 720x360 virtual space, stretched to whatever
        // the screen is.
        Viewport vp = new StretchViewport(720,360);
        stage = new Stage(vp);
        // Clicks only reach the button listeners while this stage stays the input processor; a
        // later setInputProcessor elsewhere would stop them.
        Gdx.input.setInputProcessor(stage);
        // Each name passed to skin.getDrawable must be a region in this atlas, or the lookup
        // fails.
        atlas = new TextureAtlas(Gdx.files.internal("skills.pack"));
        skin = new Skin(atlas);
        font = new BitmapFont(Gdx.files.internal("font.fnt"));
        gameTable = new Table();
        // This must come after the skin and font exist, because pWindow() uses the font and builds
        // a play button from the skin.
        pWindow = pWindow();
        // An empty first cell sits before the guide and play buttons.
        pWindow.add();
        pWindow.add(bGuide()).size(70,70).padRight(100);
        pWindow.add(bPlay()).size(100,100);
        gameTable.setBounds(0,0,720,360);
        gameTable.bottom();
        // The four 100-unit buttons with 20 units of padding on every side take 4 × 140 = 560 of
        // the 720 units of width.
        gameTable.add(bQuas()).size(100,100).pad(20);
        gameTable.add(bWex()).size(100,100).pad(20);
        gameTable.add(bExort()).size(100,100).pad(20);
        gameTable.add(bInvoke()).size(100,100).pad(20);
        // The row stays hidden until the play button is clicked.
        gameTable.setVisible(false);

        rWindow = rWindow();
        rWindow.add(bRestart()).size(130,120);
        // Nothing in this class shows the restart window; the caller reaches it through
        // getrWindow.
        rWindow.setVisible(false);

        stage.addActor(pWindow);
        stage.addActor(gameTable);
        stage.addActor(rWindow);
    }

    /**
     * The stage is drawn before it acts, so changes made during act appear on the next frame.
     */
    public void draw(){
        stage.draw();
        stage.act();
    }

    /**
     * Unlike the other buttons, this one changes visibility itself instead of setting a flag.
     */
    private Button bPlay(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("invoke");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                pWindow.setVisible(false);
                gameTable.setVisible(true);
            }
        });
        return b;
    }

    /**
     * Only raises gClick; whatever the guide shows is up to the caller.
     */
    private Button bGuide() {
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("bguide");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                 gClick = true;
            }
        });
        return b;
    }

    /**
     * Each button follows the same pattern: its own up drawable, the shared "pressed" drawable for
     * down, and a listener that sets one flag.
     */
    private  Button bQuas(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
            bs.up = skin.getDrawable("quas");
            bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
             b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                fClick = true;
            }
        });
        return b;
    }

    private  Button bWex(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("wex");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                sClick = true;
            }
        });
        return b;
    }

    private  Button bExort(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("exort");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                tClick = true;
            }
        });
        return b;
    }

    private  Button bInvoke(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("invoke");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                lClick = true;
            }
        });
        return b;
    }

    private  Button bRestart(){
        Button.ButtonStyle bs = new Button.ButtonStyle();
        bs.up = skin.getDrawable("restart");
        bs.down = skin.getDrawable("pressed");
        Button b = new Button(bs);
        b.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                rClick = true;
            }
        });
        return b;
    }

    private Window pWindow(){
        Window.WindowStyle ws = new Window.WindowStyle();
        ws.titleFont = font;
        Window window = new Window("",ws);
        // The height is read from a separately built play button, so the window is as tall as that
        // button starts out.
        window.setSize(720,bPlay().getHeight());
        // With width 720, x = 360 - 360 = 0, so the window spans the full width, 80 units above
        // the bottom.
        window.setPosition(360 - window.getWidth()/2,80);
        return window;
    }

    private Window rWindow(){
        Window.WindowStyle ws = new Window.WindowStyle();
        ws.titleFont = font;
        Window window = new Window("",ws);
        // This centres the window on (360,180) using the size it has when it is built, before the
        // restart button is added.
        window.setPosition(360 - window.getWidth()/2,180 - window.getHeight()/2);
        return window;
    }

    /**
     * The caller polls these getters each frame to react to clicks.
     */
    public boolean isfClick() {
        return fClick;
    }

    public boolean issClick() {
        return sClick;
    }

    public boolean istClick() {
        return tClick;
    }

    public boolean islClick() {
        return lClick;
    }

    public boolean isgClick() {
        return gClick;
    }

    public boolean isrClick() {
        return rClick;
    }

    /**
     * Set a flag back to false after handling it, or the same click will be seen again on the next
     * poll.
     */
    public void setfClick(boolean fClick) {
        this.fClick = fClick;
    }

    public void setsClick(boolean sClick) {
        this.sClick = sClick;
    }

    public void settClick(boolean tClick) {
        this.tClick = tClick;
    }

    public void setlClick(boolean lClick) {
        this.lClick = lClick;
    }

    public void setgClick(boolean gClick) {
        this.gClick = gClick;
    }

    public void setrClick(boolean rClick) {
        this.rClick = rClick;
    }

    /**
     * The skin and font belong to this controller and are freed by dispose, so callers must stop
     * using them after that.
     */
    public Skin getSkin() {
        return skin;
    }

    public BitmapFont getFont() {
        return font;
    }

    public Window getrWindow() {
        return rWindow;
    }

    public Window getpWindow() {
        return pWindow;
    }

    public Table getGameTable() {
        return gameTable;
    }

    /**
     * Frees the stage and every graphics resource; the controller and anything taken from its
     * getters must not be used afterwards.
     */
    public void dispose(){
        stage.dispose();
        skin.dispose();
        font.dispose();
        atlas.dispose();
    }
}
