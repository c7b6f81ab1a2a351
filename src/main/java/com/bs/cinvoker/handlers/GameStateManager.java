package com.bs.cinvoker.handlers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bs.cinvoker.states.States;

import java.util.Stack;

/**
 * Keeps the screens as a stack and runs the top one; a state disposes itself before set.
 */
public class GameStateManager {

    private Stack<States> states = new Stack<States>();

    public void push(States state) {
        states.push(state);
    }

    public void set(States state) {
        states.pop();
        states.push(state);
    }

    public void update(float dt) {
        states.peek().update(dt);
    }

    public void render(SpriteBatch sb) {
        states.peek().render(sb);
    }
}
