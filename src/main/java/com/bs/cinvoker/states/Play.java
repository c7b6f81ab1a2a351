/*
 * Runs one timed round of an orb-combination game. The constructor rolls 60 random targets and
 * loads the stored best score. Update then runs both clocks while the game table is visible and,
 * once the start countdown ends, polls the Controller's button flags. Orb buttons push values into
 * a three-slot queue, and the invoke button compares the queue's sum with the sum the current
 * target needs; each hit raises score, which also selects the next target. When time runs out the
 * results window replaces the game table, and the guide and restart buttons dispose the controller
 * and swap in a new state.
 */
package com.bs.cinvoker.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bs.cinvoker.Main;
import com.bs.cinvoker.handlers.Audio;
import com.bs.cinvoker.handlers.Controller;
import com.bs.cinvoker.handlers.GameStateManager;

import java.util.Random;

public class Play extends States {

    /**
     * Hits this round; save() writes it to preferences as soon as it exceeds best.
     */
    private int score = 0;
    /**
     * orbSum collects the queue total inside invoke(); set is the countdown digit shown before
     * play.
     */
    private int orbSum, set = 1;
    /**
     * time is the round clock and countdown the count to the start; both start together, so play
     * begins with 46 s left.
     */
    private float time = 49, countdown = 4;
    private String rank;
    /**
     * Orb queue, newest first: slot 0 is drawn at the left, and 0 marks an empty slot.
     */
    private int[] skills = new int[3];
    /**
     * One random target per point; score indexes the current target, wrapping past the last.
     */
    private int[] display = new int[60];
    private Controller controller;
    private Preferences prefs;
    private int best;

    public Play(GameStateManager gsm) {
        super(gsm);

        Random rand = new Random();

        // Each entry is 1..10, since nextInt(10) returns 0..9; these codes match the ten skill
        // drawables in render and the ten sums in invoke().
        for(int i = 0; i < display.length; i++) {
            display[i] = rand.nextInt(10) + 1;
        }

        // Replaces the camera the base constructor made; 720 by 360 is the virtual screen that all
        // draw coordinates below use.
        cam = new OrthographicCamera();
        cam.setToOrtho(false, 720, 360);

        controller = new Controller();

        Audio.bg.setVolume(0.5f);
        Audio.bg.setLooping(true);
        Audio.bg.play();

        prefs = Gdx.app.getPreferences("injoker");
        // getInteger yields 0 when the key has never been stored, so a first run starts with best
        // 0 and the lowest rank.
        best = prefs.getInteger("best");

        // The rank is fixed from best at construction, so a new record changes the label only when
        // the next Play is built; for example, best 30 falls through to Average.
        if(best >= 45) {
            rank = "Rank: Invoker God";
        }else
        if(best >= 35) {
            rank = "Rank: Expert";
        }else
        if(best >= 25) {
            rank = "Rank: Average";
        }else
        if(best >= 15) {
            rank = "Rank: Noob";
        }else
        if(best >= 0) {
            rank = "Rank: Cancer";
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);

        // The layouts are rebuilt every frame so the texts follow the current score, best and
        // time; time prints as a raw float.
        final GlyphLayout scoreDisplay = new GlyphLayout(controller.getFont(), "Score: " + score);
        final GlyphLayout bestDisplay = new GlyphLayout(controller.getFont(), "Best: " + best);
        final GlyphLayout timeDisplay = new GlyphLayout(controller.getFont(), "    Time:\n" + time);
        final GlyphLayout rankDisplay = new GlyphLayout(controller.getFont(), rank);
        final GlyphLayout setDisplay = new GlyphLayout(controller.getFont(), Integer.toString(set));

        sb.begin();

        controller.getSkin().getDrawable("bg").draw(sb, 0, 0, 720, 360);

        if(controller.getpWindow().isVisible()) {
            controller.getFont().draw(sb, rankDisplay, 360 - rankDisplay.width / 2, 300);
        }

        // && binds tighter than ||, so the score row shows during play once the countdown digit is
        // gone, or whenever the results window is up.
        if(set <= 0 && controller.getGameTable().isVisible() || controller.getrWindow().isVisible()) {
            // The font's scale is shared state: it is set to 0.4 here and to 2.5 for the countdown
            // digit, and each draw uses whichever scale was set last.
            controller.getFont().getData().setScale(0.4f);
            controller.getFont().draw(sb, scoreDisplay,  30, 250);
            controller.getFont().draw(sb, bestDisplay, 30, 270);
            controller.getFont().draw(sb, timeDisplay, 620, 270);
        }

        // The icon is picked by the same 1..10 code that invoke() checks against, so the two lists
        // must stay in step.
        if(controller.getGameTable().isVisible()) {
            if (target() == 1) {
                controller.getSkin().getDrawable("cs").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 2) {
                controller.getSkin().getDrawable("gw").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 3) {
                controller.getSkin().getDrawable("iw").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 4) {
                controller.getSkin().getDrawable("tornado").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 5) {
                controller.getSkin().getDrawable("emp").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 6) {
                controller.getSkin().getDrawable("alacrity").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 7) {
                controller.getSkin().getDrawable("fs").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 8) {
                controller.getSkin().getDrawable("cm").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 9) {
                controller.getSkin().getDrawable("sunstrike").draw(sb, 315, 220, 90, 80);
            }
            if (target() == 10) {
                controller.getSkin().getDrawable("db").draw(sb, 315, 220, 90, 80);
            }
        }

       // set is (int)countdown, so the digit reads 3, 2, 1 and disappears at 0.
       if(set > 0 && controller.getGameTable().isVisible()) {
           controller.getFont().getData().setScale(2.5f);
           controller.getFont().draw(sb, setDisplay, 360 - setDisplay.width / 2, 250);
       }

        // Slots 0, 1 and 2 are drawn left to right at x 260, 340 and 420; a slot holding 0 draws
        // nothing.
        if(skills[0] == 1) {
            controller.getSkin().getDrawable("quas").draw(sb, 260, 150, 40, 30);
        }
        if(skills[0] == 2) {
            controller.getSkin().getDrawable("wex").draw(sb, 260, 150, 40, 30);
        }
        if(skills[0] == 10) {
            controller.getSkin().getDrawable("exort").draw(sb, 260, 150, 40, 30);
        }

        if(skills[1] == 1) {
            controller.getSkin().getDrawable("quas").draw(sb, 340, 150, 40, 30);
        }
        if(skills[1] == 2) {
            controller.getSkin().getDrawable("wex").draw(sb, 340, 150, 40, 30);
        }
        if(skills[1] == 10) {
            controller.getSkin().getDrawable("exort").draw(sb, 340, 150, 40, 30);
        }

        if(skills[2] == 1) {
            controller.getSkin().getDrawable("quas").draw(sb, 420, 150, 40, 30);
        }
        if(skills[2] == 2) {
            controller.getSkin().getDrawable("wex").draw(sb, 420, 150, 40, 30);
        }
        if(skills[2] == 10) {
            controller.getSkin().getDrawable("exort").draw(sb, 420, 150, 40, 30);
        }

        sb.end();

        controller.draw();
    }

    @Override
    public void update(float dt) {
        // Both clocks advance only while the game table is visible, so they stop once the results
        // window replaces it.
        if(controller.getGameTable().isVisible()) {
            time -= dt;
        }
        if(controller.getGameTable().isVisible()) {
            countdown -= dt;
            // The cast truncates: a countdown of 3.5 gives 3, and 0.9 gives 0.
            set = (int)countdown;
        }
        // Input is handled before save(), so a point scored this frame is stored in the same
        // frame.
        responseOtherButton();
        save();
        guideButton();
        restartButton();
    }

    @Override
    protected void handleInput() {
        // Each orb click shifts the queue right and puts the new orb in slot 0, and the oldest orb
        // falls out of slot 2. Empty slots are not copied forward, so from an empty queue quas,
        // wex, exort gives [1,0,0], then [2,1,0], then [10,2,1].
        if(controller.isfClick()) {
            // The flag is cleared first so that one click is not handled again on the next frame.
            controller.setfClick(false);
            Audio.click.play();
            if(skills[1] != 0) {
                skills[2] = skills[1];
            }
            if(skills[0] != 0) {
                skills[1] = skills[0];
            }
            skills[0] = 1;
        }
        if(controller.issClick()) {
            controller.setsClick(false);
            Audio.click.play();
            if(skills[1] != 0) {
                skills[2] = skills[1];
            }
            if(skills[0] != 0) {
                skills[1] = skills[0];
            }
            skills[0] = 2;
        }
        if(controller.istClick()) {
            controller.settClick(false);
            Audio.click.play();
            if(skills[1] != 0) {
                skills[2] = skills[1];
            }
            if(skills[0] != 0) {
                skills[1] = skills[0];
            }
            skills[0] = 10;
        }
        if(controller.islClick()) {
            // The queue is left as it is after invoking, so the same orbs can be invoked again.
            controller.setlClick(false);
            invoke();
        }
    }

    private void invoke() {
        // quas = 1, wex = 2, exort = 10, so each orb combination has a unique sum
        for(int skill : skills) {
            orbSum += skill;
        }

        // For example, target 3 needs 12, which one exort and two quas give as 10 + 1 + 1. A hit
        // raises score, which changes what target() returns for the next check.
        if (target() == 1 && orbSum == 3) {
            score++;
            Audio.invoke.play();
        }else if(target() == 2 && orbSum == 4) {
            score++;
            Audio.invoke.play();
        }else if(target() == 3 && orbSum == 12) {
            score++;
            Audio.invoke.play();
        }else if(target() == 4 && orbSum == 5) {
            score++;
            Audio.invoke.play();
        } else if (target() == 5 && orbSum == 6) {
            score++;
            Audio.invoke.play();
        } else if (target() == 6 && orbSum == 14) {
            score++;
            Audio.invoke.play();
        } else if (target() == 7 && orbSum == 21) {
            score++;
            Audio.invoke.play();
        } else if (target() == 8 && orbSum == 22) {
            score++;
            Audio.invoke.play();
        } else if (target() == 9 && orbSum == 30) {
            score++;
            Audio.invoke.play();
        } else if (target() == 10 && orbSum == 13) {
            score++;
            Audio.invoke.play();
        }else
        {
            // A miss only vibrates for 300 ms; score and target stay the same.
            Gdx.input.vibrate(300);
        }
        // orbSum is a field, so it must be cleared or the next invoke would add to this sum.
        orbSum = 0;
    }

    /**
     * The current target skill, 1..10.
     */
    private int target() {
        return display[score % display.length];
    }

    /**
     * Runs every frame but writes only on a new record, and flush makes the value persist.
     */
    private void save() {
        if(score > best) {
            best = score;
            prefs.putInteger("best", best);
            prefs.flush();
        }
    }

    private void responseOtherButton() {
        // Orb and invoke input is taken only while time is not negative and the countdown has
        // dropped to 1 or below, which with the start values is after about 3 s.
        if(time >= 0 && countdown <= 1) {
            handleInput();
        }else
            if(time <= 0)
            { controller.getrWindow().setVisible(true);
            controller.getGameTable().setVisible(false);
            time = 0;
        }
    }

    private void guideButton() {
        if(controller.isgClick()) {
            controller.setgClick(false);
            Audio.click.play();
            // The controller is disposed before the new state replaces this one. Guide builds a
            // fresh Play on its first tap, so a visit to the guide restarts the round.
            dispose();
            gsm.set(new Guide(gsm));
        }
    }

    private void restartButton() {
        if(controller.isrClick()) {
            // Requests an interstitial ad before restarting. The new Play rerolls the targets,
            // resets score and clocks, and reloads best from preferences.
            Main.adsController.setShow(true);
            if (Main.adsController.isShow()) {
                intShow();
            }
            controller.setrClick(false);
            Audio.click.play();
            dispose();
            gsm.set(new Play(gsm));
        }
    }

    @Override
    protected void dispose() {
        // Only the controller is released here; the background music held in Audio is started
        // again by the next Play's constructor.
        controller.dispose();
    }

    /**
     * Static so it can be called without a Play instance; the Runnable passed does nothing after
     * the ad.
     */
    public static void intShow() {
        Main.adsController.showInterstitialAd(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
