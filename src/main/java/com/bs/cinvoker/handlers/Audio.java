/*
 * Loads the background music and the click and invoke sounds from internal files into static
 * fields in create, and releases them in dispose; both are called through the class.
 */
package com.bs.cinvoker.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Audio {

    public static Music bg;
    public static Sound click;
    public static Sound invoke;

    public static void create(){
        bg = Gdx.audio.newMusic(Gdx.files.internal("bg.mp3"));
        click = Gdx.audio.newSound(Gdx.files.internal("click.mp3"));
        invoke = Gdx.audio.newSound(Gdx.files.internal("invoke.mp3"));
    }

    /**
     * Call create first: until then these fields are null and each dispose call here would throw a
     * NullPointerException.
     */
    public static void dispose(){
        click.dispose();
        invoke.dispose();
        bg.dispose();
    }

}
