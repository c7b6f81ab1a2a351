/*
 * Drives the whole game through Main on a headless backend with GL, input, graphics and audio
 * mocked, checking menu, guide, countdown, orb queue, invoke scoring, saved best, round end and
 * restart. A frame is run by setting the mocked delta time and calling render. A click calls the
 * last click listener of a table cell directly. Private state is read by reflection from the top
 * of the state stack. Each test starts with a new Main and cleared "injoker" preferences, where
 * the best score is read back.
 */
package com.bs.cinvoker;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.bs.cinvoker.desktop.DesktopAdsController;
import com.bs.cinvoker.handlers.Audio;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Stack;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * Runs the game through Main on the headless backend, with GL, input, graphics and audio mocked.
 */
public class GameTest {

    /**
     * Cell indexes in the skill-button table: three orb buttons, then invoke. The queue test shows
     * the skills array stores QUAS, WEX and EXORT as 1, 2 and 10.
     */
    private static final int QUAS = 0, WEX = 1, EXORT = 2, INVOKE = 3;
    /** The orbs that invoke each target skill 1..10. */
    private static final int[][] COMBOS = {null,
            {QUAS, QUAS, QUAS}, {QUAS, QUAS, WEX}, {QUAS, QUAS, EXORT}, {WEX, WEX, QUAS}, {WEX, WEX, WEX},
            {WEX, WEX, EXORT}, {EXORT, EXORT, QUAS}, {EXORT, EXORT, WEX}, {EXORT, EXORT, EXORT}, {QUAS, WEX, EXORT}};

    private Main main;
    private AdsController ads;
    /**
     * One Music mock is returned for every newMusic call, so the menu test can check volume,
     * looping, play and dispose on it.
     */
    private Music music;

    @BeforeClass
    public static void startBackend() {
        // Sets up Gdx.app and file access once for the class; startGame then swaps in mocks for
        // GL, input, graphics and audio before each test.
        new HeadlessApplication(new ApplicationAdapter() {});
    }

    @Before
    public void startGame() {
        GL20 gl = mock(GL20.class);
        // Shader and program handles are nonzero, and the compile and link status queries write 1
        // into the given buffer, so the SpriteBatch shader built in create counts as compiled and
        // linked.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.input = mock(Input.class);
        Gdx.graphics = mock(Graphics.class);
        Gdx.audio = mock(com.badlogic.gdx.Audio.class);
        music = mock(Music.class);
        when(Gdx.audio.newMusic(any())).thenReturn(music);
        // A new Sound mock per call, so Audio.click and Audio.invoke can be verified apart.
        when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        // Clearing and flushing gives every test a best of 0, both in memory and on disk, before
        // create reads it.
        Gdx.app.getPreferences("injoker").clear();
        Gdx.app.getPreferences("injoker").flush();
        // A spy over the real desktop controller: calls to it are recorded, and its interstitial
        // still runs the follow-up step.
        ads = spy(new DesktopAdsController());
        main = new Main(ads);
        main.create();
    }

    @Test
    public void startShowsMenuLoopsMusicAndExitFreesAudio() {
        frame(0.016f);
        assertTrue(actor(0).isVisible());
        assertFalse(actor(1).isVisible());
        assertFalse(actor(2).isVisible());
        verify(music).setVolume(0.5f);
        verify(music).setLooping(true);
        verify(music).play();

        // Disposing Main must release the music and both sounds made by Audio.create.
        main.dispose();
        verify(music).dispose();
        verify(Audio.click).dispose();
        verify(Audio.invoke).dispose();
    }

    @Test
    public void rankFollowsSavedBestAtEachEdge() throws Exception {
        // Each pair sits on one side of a threshold: 45 and up is Invoker God, 35 to 44 Expert, 25
        // to 34 Average, 15 to 24 Noob, below 15 Cancer.
        Object[][] table = {{45, "Invoker God"}, {44, "Expert"}, {35, "Expert"}, {34, "Average"},
                {25, "Average"}, {24, "Noob"}, {15, "Noob"}, {14, "Cancer"}, {0, "Cancer"}};
        for (Object[] row : table) {
            Gdx.app.getPreferences("injoker").putInteger("best", (Integer) row[0]);
            // Each create builds a new state stack whose Play reads the best just put in memory.
            main.create();
            assertEquals("best " + row[0], "Rank: " + row[1], get(top(), "rank"));
        }
    }

    @Test
    public void guideShowsUntilTouchThenMenu() throws Exception {
        // Cell 1 of the menu window opens the guide.
        click(0, 1);
        frame(0.016f);
        verify(Audio.click).play();
        assertEquals("Guide", top().getClass().getSimpleName());

        // The guide stays through a frame with no touch and gives way to a Play showing the menu
        // on the first frame where justTouched is true.
        frame(0.016f);
        assertEquals("Guide", top().getClass().getSimpleName());
        when(Gdx.input.justTouched()).thenReturn(true);
        frame(0.016f);
        assertEquals("Play", top().getClass().getSimpleName());
        assertTrue(actor(0).isVisible());
    }

    @Test
    public void playCountsDownThenRunsA46SecondClock() throws Exception {
        // Cell 2 of the menu starts a round: the menu hides and the skill buttons show.
        click(0, 2);
        assertFalse(actor(0).isVisible());
        assertTrue(actor(1).isVisible());
        // Frames one to three show set as 3, 2 and 1 while the clock holds at 46. The fourth frame
        // brings set to 0 and takes one second off, leaving 45.
        for (int digit = 3; digit >= 1; digit--) {
            frame(1);
            assertEquals(digit, get(top(), "set"));
        }
        assertEquals(46f, (float) get(top(), "time"), 0.001f);
        frame(1);
        assertEquals(0, get(top(), "set"));
        assertEquals(45f, (float) get(top(), "time"), 0.001f);
    }

    @Test
    public void orbsQueueNewestFirstAndAFourthPushesOutTheOldest() throws Exception {
        startRound();
        // Each orb shifts the queue right and drops the last slot. Q, W, E gives {10, 2, 1}; a
        // further Q gives {1, 10, 2}, pushing out the first QUAS.
        int[][] expected = {{1, 0, 0}, {2, 1, 0}, {10, 2, 1}, {1, 10, 2}};
        int[] buttons = {QUAS, WEX, EXORT, QUAS};
        for (int i = 0; i < buttons.length; i++) {
            click(1, buttons[i]);
            frame(0.016f);
            assertArrayEquals(expected[i], (int[]) get(top(), "skills"));
        }
        verify(Audio.click, times(4)).play();
    }

    @Test
    public void eachTargetTakesOnlyItsOwnCombination() throws Exception {
        startRound();
        // Writing into the reflected array fixes the targets: the target at score s is s % 10 + 1,
        // so they run 1 to 10 and then repeat.
        int[] display = (int[]) get(top(), "display");
        for (int i = 0; i < display.length; i++) {
            display[i] = i % 10 + 1;
        }
        // For each target, the nine wrong combinations must leave best at target - 1, and the
        // right one must raise it to target. That is 90 vibrations and 10 invoke sounds in all.
        for (int target = 1; target <= 10; target++) {
            for (int other = 1; other <= 10; other++) {
                if (other != target) {
                    invoke(COMBOS[other]);
                    assertEquals("target " + target + ", orbs of " + other, target - 1, best());
                }
            }
            invoke(COMBOS[target]);
            assertEquals("target " + target, target, best());
        }
        verify(Audio.invoke, times(10)).play();
        verify(Gdx.input, times(90)).vibrate(300);

        // Scores 10 to 60 take 51 more correct invokes, raising best from 10 to 61, so scoring
        // goes on past 60.
        for (int score = 10; score <= 60; score++) {
            invoke(COMBOS[score % 10 + 1]);
        }
        assertEquals("targets go on past the 60th", 61, best());
    }

    @Test
    public void invokeIsHeldUntilTheCountdownEndsAndAnEmptyQueueMisses() throws Exception {
        // Invoke is clicked one second into the countdown. Nothing vibrates on the next frame; one
        // frame later the held invoke is handled, and with no orb queued it misses, vibrating once
        // with score still 0.
        click(0, 2);
        frame(1);
        click(1, INVOKE);
        frame(1);
        verify(Gdx.input, never()).vibrate(anyInt());
        frame(1);
        verify(Gdx.input).vibrate(300);
        assertEquals(0, get(top(), "score"));
    }

    @Test
    public void aNewBestIsFlushedAtOnceAndReadOnTheNextStart() throws Exception {
        startRound();
        scoreOne();
        // A fresh HeadlessPreferences read from the .prefs/ folder shows that the best of 1 was
        // already written to disk.
        assertEquals(1, new HeadlessPreferences("injoker", ".prefs/").getInteger("best"));
        main.create();
        assertEquals(1, get(top(), "best"));
    }

    @Test
    public void roundEndsWithTheResultWindowAndTheClockAtZero() throws Exception {
        startRound();
        // A 50-second frame overruns the 46-second clock: the skill buttons hide, the result
        // window shows, and time stays at 0 on this frame and the next, never going below.
        frame(50);
        assertFalse(actor(1).isVisible());
        assertTrue(actor(2).isVisible());
        assertEquals(0f, (float) get(top(), "time"), 0f);
        frame(1);
        assertEquals(0f, (float) get(top(), "time"), 0f);
    }

    @Test
    public void restartShowsAnAdThenARankedMenu() throws Exception {
        startRound();
        // Fifteen hits make a best of 15, the lowest Noob score.
        for (int i = 0; i < 15; i++) {
            scoreOne();
        }
        frame(50);
        // Clears earlier click-sound calls, so the check below counts only the restart click.
        clearInvocations(Audio.click);
        click(2, 0);
        frame(0.016f);
        // DesktopAdsController.showInterstitialAd runs its follow-up step at once, so the ranked
        // menu is back within this same frame.
        verify(ads).setShow(true);
        verify(ads).showInterstitialAd(any());
        verify(Audio.click).play();
        assertTrue(actor(0).isVisible());
        assertEquals("Rank: Noob", get(top(), "rank"));
    }

    /**
     * Sets the mocked delta time, then runs one Main.render: clear, update and draw of the top
     * state.
     */
    private void frame(float dt) {
        when(Gdx.graphics.getDeltaTime()).thenReturn(dt);
        main.render();
    }

    /**
     * Opens a round from menu cell 2 and runs one 3-second frame; callers then treat the round as
     * live.
     */
    private void startRound() {
        click(0, 2);
        frame(3);
    }

    /**
     * Zero-length frames let each click take effect without moving the clock.
     */
    private void invoke(int[] orbs) {
        for (int orb : orbs) {
            click(1, orb);
            frame(0);
        }
        click(1, INVOKE);
        frame(0);
    }

    /**
     * Invokes the combination for the current target, display[score], scoring one point.
     */
    private void scoreOne() throws Exception {
        invoke(COMBOS[((int[]) get(top(), "display"))[(int) get(top(), "score")]]);
    }

    private int best() {
        return Gdx.app.getPreferences("injoker").getInteger("best");
    }

    /** The actors of the current stage: 0 the menu window, 1 the skill buttons, 2 the result window. */
    private Actor actor(int index) {
        // Captures every input processor set on the mocked input and takes the last one, the
        // current stage.
        ArgumentCaptor<InputProcessor> stage = ArgumentCaptor.forClass(InputProcessor.class);
        verify(Gdx.input, atLeastOnce()).setInputProcessor(stage.capture());
        return ((Stage) stage.getValue()).getActors().get(index);
    }

    /**
     * Calls clicked on the cell actor's last listener directly, with a null event at 0, 0, so no
     * real touch is needed.
     */
    private void click(int actor, int cell) {
        Actor button = ((Table) actor(actor)).getCells().get(cell).getActor();
        ((ClickListener) button.getListeners().peek()).clicked(null, 0, 0);
    }

    private Object top() throws Exception {
        return ((Stack<?>) get(get(main, "gsm"), "states")).peek();
    }

    /**
     * Reads only fields declared on the object's own class, not inherited ones, and throws
     * NoSuchFieldException when the name is absent.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
