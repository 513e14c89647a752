package com.pririvan.cricketfever;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game under Robolectric: creates the real CricketFever, takes it through create and
 * resume, lets the renderer create its surface and draw a frame as the GL thread would, and prints
 * what it did and what the screen holds: mvn -B test -Dtest=GameLauncher. Not one of the tests:
 * surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() {
        CricketFever game = Robolectric.buildActivity(CricketFever.class).setup().get();
        System.out.println("Started " + game.getClass().getName() + ", engine library loaded");
        // Answers glGetString with "Robolectric GL " plus the constant asked for. Every other call
        // returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "Robolectric GL " + args[0] : null);
        DemoRenderer renderer = game.getDemoGLSurfaceView().getDemoRenderer();
        // Called by hand, since Robolectric starts no GL thread; 800 x 480 is the surface size.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        System.out.println("Surface created: native framework created and initialised, GL vendor "
                + renderer.getGLVendorName());
        renderer.onDrawFrame(gl);
        System.out.println("Frame drawn: one engine loop ran");
        System.out.println("Screen holds:");
        print(game.findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints the tree depth first, two spaces deeper per level. GONE and INVISIBLE both print as
     * hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
