/*
 * Starts the game: create builds one sprite batch, a state stack and the game audio, then pushes
 * the first Play. Each frame clears the screen to black, advances the top state by the frame's
 * delta time and draws it with the same batch.
 */
package com.bs.cinvoker;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bs.cinvoker.handlers.Audio;
import com.bs.cinvoker.handlers.GameStateManager;
import com.bs.cinvoker.states.Play;

/**
 * The application the backend runs; the first Play shows the menu window.
 */
public class Main extends ApplicationAdapter {

    /**
     * Static, so any code can reach it as Main.adsController; each new Main replaces the value.
     */
    public static AdsController adsController;

    private SpriteBatch batch;
    private GameStateManager gsm;

    public Main(AdsController adsController) {
        Main.adsController = adsController;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        gsm = new GameStateManager();
        Audio.create();
        gsm.push(new Play(gsm));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render(batch);
    }

    @Override
    public void dispose() {
        batch.dispose();
        Audio.dispose();
    }
}
