/*
 * Base for the screen states: it keeps the manager used to switch states and one camera per state,
 * and requires each subclass to draw, update, read input and release its resources.
 */
package com.bs.cinvoker.states;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bs.cinvoker.handlers.GameStateManager;

public abstract class States {

    protected GameStateManager gsm;
    protected OrthographicCamera cam;

    public States(GameStateManager gsm){
        this.gsm = gsm;
        cam = new OrthographicCamera();
    }

    public abstract void render(SpriteBatch sb);
    public abstract void update(float dt);
    protected abstract void handleInput();
    protected abstract void dispose();
}
