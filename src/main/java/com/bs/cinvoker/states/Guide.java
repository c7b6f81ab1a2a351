/*
 * Shows one instructions image on a 720 by 360 camera and waits for a tap. On the first touch it
 * releases the image texture and hands control to a new Play state.
 */
package com.bs.cinvoker.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bs.cinvoker.handlers.GameStateManager;

class Guide extends States {

    private Texture guide;

    Guide(GameStateManager gsm) {
        super(gsm);

        cam.setToOrtho(false, 720, 360);

        guide = new Texture(Gdx.files.internal("guide.jpg"));
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.begin();
        sb.draw(guide, 80, 30, 560, 270);
        sb.end();
    }

    @Override
    public void update(float dt) {
        handleInput();
    }

    @Override
    protected void handleInput() {
        if(Gdx.input.justTouched()) {
            // The texture is freed before the switch because this state is replaced and never
            // drawn again.
            dispose();
            gsm.set(new Play(gsm));
        }
    }

    @Override
    protected void dispose() {
        guide.dispose();
    }
}
