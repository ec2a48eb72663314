/*
 * Runs the app inside one Robolectric test and plays the part of the system around it. run creates
 * every media browser service up front and registers its binder, then starts the launcher
 * activity, settles and shows the screen. It then hands over either to an interactive Swing loop
 * or to an optional click through the consent screen. pump drives everything: it drains the main
 * looper, service starts, toasts, started activities and finishing activities until a pass finds
 * nothing new. startActivity and finish keep the requests, stopped and services bookkeeping in
 * step with the back stack, and draw must run before frame because frame reads the size of screen.
 */
package pl.zenteno.android.musicbox.launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Hosts the app for {@link Launch} as Android would: starts the launcher activity, creates the
 * services the app binds or starts, follows the activities it starts and hands results back, prints
 * and draws the screen, and with a display shows it in a window (mouse: touch, Esc: Back).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {MediaSessionHost.Session.class, MediaSessionHost.Controller.class,
        MediaSessionHost.Transport.class})
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    // Back stack of live activities; push and peek use the head, so the head is always the top.
    private final Deque<ActivityController<?>> activities = new ArrayDeque<>();
    /** Activity started for a result -> {controller of the one that asked, request intent}. */
    private final Map<Activity, Object[]> requests = new HashMap<>();
    // Activities already stopped, so that none is paused or stopped twice and an uncovered one is
    // known to need a restart.
    private final Set<Activity> stopped = new HashSet<>();
    // One controller per service class; a later start of the same class reuses it.
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    // Services created for binding; pump never destroys these, even after stopSelf.
    private final Set<Service> bound = new HashSet<>();
    // Shared counter for onStartCommand start ids; the first start gets 1.
    private int startId;
    // The last drawn screen; frame reads its size, so it is null until draw has run.
    private Bitmap screen;
    // The last toast reported, compared by identity so that each new toast is printed once.
    private Toast toast;

    @Test
    public void run() throws Exception {
        // The device's media player: each source is ready at once and plays for ten seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Every service of this package that answers the media browser action is created now and
        // its binder registered, so a later bindService to it connects at once.
        Intent bind = new Intent(MediaBrowserService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(bind, 0)) {
            Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            ServiceController<?> service = Robolectric.buildService(cls, bind).create();
            services.put(cls, service);
            bound.add(service.get());
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.get().onBind(bind));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Request code -1 marks a plain start, so the launcher activity is never recorded in
        // requests.
        startActivity(new ShadowActivity.IntentForResult(main, -1), app.getPackageManager().resolveActivity(main, 0));
        settle();
        show();
        // The two modes exclude each other; with a display, the window loop takes over.
        if (Boolean.getBoolean("launcher.display")) {
            window();
        } else if (Boolean.getBoolean("launcher.acceptConsent") && !activities.isEmpty()
                && requests.containsKey(activities.peek().get())) {
            // The screen that the launcher activity asked a result of: the consent screen.
            for (View view : activities.peek().get().getWindow().getDecorView().getTouchables()) {
                // Only the first Button among the touchables is clicked, and the app is given time
                // to react before the screen is shown again.
                if (view instanceof Button button) {
                    System.out.println("--accept-consent: clicking \"" + button.getText() + "\"");
                    button.performClick();
                    settle();
                    show();
                    break;
                }
            }
        }
    }

    /** Runs what the app has posted, starts what it asked for and ends what has finished. */
    private void pump() throws Exception {
        // Each pass can cause more work, for example a finished activity whose result leads to
        // another start, so passes repeat until one sets nothing busy.
        for (boolean busy = true; busy; ) {
            // idle runs only what is due now; settle and window are what advance time.
            shadowOf(getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // A running service gets another onStartCommand; an unknown one is built and
                // created first, as the system would start it.
                if (services.containsKey(cls)) {
                    services.get(cls).get().onStartCommand(intent, 0, ++startId);
                } else {
                    services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, ++startId));
                }
                busy = true;
            }
            // The list is copied because entries are removed during the loop; removing through
            // values() drops the whole map entry.
            for (ServiceController<?> service : new ArrayList<>(services.values())) {
                if (!bound.contains(service.get()) && shadowOf(service.get()).isStoppedBySelf()) {
                    services.values().remove(service);
                    service.destroy();
                }
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowActivity.IntentForResult started;
            // Only the top activity's started activities are taken. Each one is pushed, so the
            // next read comes from the new top.
            while (!activities.isEmpty()
                    && (started = shadowOf(activities.peek().get()).getNextStartedActivityForResult()) != null) {
                startActivity(started, app.getPackageManager().resolveActivity(started.intent, 0));
                busy = true;
            }
            // One at a time: what a finishing activity started is taken in first.
            for (ActivityController<?> activity : activities) {
                if (activity.get().isFinishing()) {
                    // The break is required because finish removes from the deque being iterated;
                    // busy makes the next pass look again.
                    finish(activity);
                    busy = true;
                    break;
                }
            }
        }
    }

    private void startActivity(ShadowActivity.IntentForResult started, ResolveInfo info) throws Exception {
        // Intents this package cannot resolve are reported and dropped; nothing outside the app is
        // started.
        if (info == null) {
            System.out.println("No activity of this app handles " + started.intent);
            return;
        }
        ActivityController<?> top = activities.peek();
        // The order follows Android: the old top pauses, setup creates and resumes the new
        // activity, and only then is the old top stopped.
        if (top != null && !stopped.contains(top.get())) {
            top.pause();
        }
        ActivityController<?> activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), started.intent).setup();
        // add returns false for an activity that is already stopped, which skips a second stop.
        if (top != null && stopped.add(top.get())) {
            top.stop();
        }
        activities.push(activity);
        // A result record is kept only for a request code of 0 or more with an activity to answer;
        // the launcher start with -1 never makes one.
        if (started.requestCode >= 0 && top != null) {
            requests.put(activity.get(), new Object[] {top, started.intent});
        }
    }

    private void finish(ActivityController<?> activity) {
        Activity finished = activity.get();
        // Must be read before removal, since afterwards peek shows the activity below.
        boolean wasTop = activity == activities.peek();
        activities.remove(activity);
        boolean wasStopped = stopped.remove(finished);
        // An activity that is already stopped was paused before it stopped, so it is not paused
        // again.
        if (!wasStopped) {
            activity.pause();
        }
        Object[] request = requests.remove(finished);
        // The result goes back only if the asking activity is still in the stack, together with
        // the finished activity's result code and intent.
        if (request != null && activities.contains(request[0])) {
            shadowOf(((ActivityController<?>) request[0]).get()).receiveResult((Intent) request[1],
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        // Only when the top finishes does the activity below come back: it is restarted and
        // resumed before the finished one stops.
        if (wasTop && !activities.isEmpty() && stopped.remove(activities.peek().get())) {
            activities.peek().restart().resume();
        }
        if (!wasStopped) {
            activity.stop();
        }
        // Destroy always runs last, after any stop.
        activity.destroy();
    }

    /** Lets three seconds of the app's time pass, for background work and delayed posts. */
    private void settle() throws Exception {
        // Each round sleeps 20 ms of real time so background threads can run, then lets 100 ms of
        // looper time pass; 30 rounds make the three seconds, and the loop ends early once no
        // activity is left.
        for (int i = 0; i < 30 && !activities.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
        }
    }

    /** The top activity's window and the windows opened over it (dialogs, menus). */
    private List<View> windows() {
        // Window views are listed in the order they were added, so everything after the top
        // activity's decor view lies over it.
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        // If the decor is not found, indexOf gives -1 and max turns it into 0, so every window is
        // taken.
        return all.subList(Math.max(0, all.indexOf(activities.peek().get().getWindow().getDecorView())), all.size());
    }

    /** Where the window manager puts a window: by its gravity, on the screen. */
    private Rect frame(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect frame = new Rect();
        // Example: a 200×100 window with centered gravity on a 360×640 screen gets left 80 and top
        // 270, and params.x and params.y shift it from there.
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, frame);
        return frame;
    }

    private void draw() {
        List<View> windows = windows();
        // The bitmap takes the size of the first window, the activity's own.
        screen = Bitmap.createBitmap(windows.get(0).getWidth(), windows.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // A window that dims behind darkens everything drawn so far before it draws itself: a
            // dimAmount of 0.6 gives alpha 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = frame(window);
            // save and restore undo the translate, so each window is placed from the screen's
            // origin.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
    }

    /** Prints the view tree and writes the screen to target/screen.png. */
    private void show() throws Exception {
        // Nothing is printed or drawn once the stack is empty, because windows() would fail on
        // peek.
        if (activities.isEmpty()) {
            System.out.println("No activity is left.");
            return;
        }
        System.out.println("== " + activities.peek().get().getClass().getName());
        windows().forEach(window -> print(window, ""));
        draw();
        // The path is relative to the working directory, and the file is overwritten each time.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // getResourceEntryName throws when the id has no resource entry; the id is then left
            // out.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // A generated id has no name.
        }
        int visibility = view.getVisibility();
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (visibility == View.VISIBLE ? "" : visibility == View.GONE ? " gone" : " invisible")
                + (view instanceof TextView text ? " \"" + text.getText() + "\"" : ""));
        // Children of a gone group are not printed, since none of them is shown.
        if (view instanceof ViewGroup group && visibility != View.GONE) {
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private BufferedImage image() {
        draw();
        // getPixels fills ARGB ints row by row; TYPE_INT_RGB ignores the alpha byte.
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, screen.getWidth(), screen.getHeight(), pixels, 0, screen.getWidth());
        return image;
    }

    /** Shows the screen in a window until it is closed; Swing only queues the person's input. */
    private void window() throws Exception {
        // The queue is all the Swing thread touches. Events arrive as int arrays, {id, x, y} for
        // the mouse and {id} for Esc, and are read and handled on this thread.
        BlockingQueue<int[]> input = new LinkedBlockingQueue<>();
        JLabel label = new JLabel();
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                input.add(new int[] {e.getID(), e.getX(), e.getY()});
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mousePressed(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mousePressed(e);
            }
        };
        label.addMouseListener(mouse);
        label.addMouseMotionListener(mouse);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
                input.add(new int[] {e.getID()});
            }
            // Returning false lets the key go on to its normal handling.
            return false;
        });
        JFrame frame = new JFrame(app.getPackageName() + " (Esc: Back)");
        // Closing the frame disposes it, which ends the loop through isDisplayable.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setResizable(false);
        label.setIcon(new ImageIcon(image()));
        frame.add(label);
        frame.pack();
        frame.setVisible(true);
        long last = System.nanoTime();
        long downTime = 0;
        Activity shown = activities.peek().get();
        while (frame.isDisplayable() && !activities.isEmpty()) {
            // The screen is redrawn every round, which is at least every 50 ms while no input
            // arrives, and handed to Swing through invokeLater.
            ImageIcon icon = new ImageIcon(image());
            SwingUtilities.invokeLater(() -> label.setIcon(icon));
            int[] event = input.poll(50, TimeUnit.MILLISECONDS);
            int id = event == null ? 0 : event[0];
            List<View> windows = windows();
            // Input goes to the topmost window, so an open dialog gets the touch rather than the
            // activity.
            View top = windows.get(windows.size() - 1);
            // AWT ids map to touch actions; no event (id 0) or any other id gives -1, and nothing
            // is sent.
            int action = id == MouseEvent.MOUSE_PRESSED ? MotionEvent.ACTION_DOWN : id == MouseEvent.MOUSE_RELEASED
                    ? MotionEvent.ACTION_UP : id == MouseEvent.MOUSE_DRAGGED ? MotionEvent.ACTION_MOVE : -1;
            // Esc is sent to the top window as a Back key press and release.
            if (id == java.awt.event.KeyEvent.KEY_PRESSED) {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (action >= 0) {
                Rect at = frame(top);
                long now = SystemClock.uptimeMillis();
                // downTime is kept from the last press, so move and release events belong to the
                // same gesture.
                downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
                // Coordinates are made relative to the window: a press at 200,400 on a window
                // framed at 80,270 arrives at 120,130.
                MotionEvent touch = MotionEvent.obtain(downTime, now, action, event[1] - at.left, event[2] - at.top, 0);
                top.dispatchTouchEvent(touch);
                touch.recycle();
            }
            long now = System.nanoTime();
            // The looper moves on by the real time since the last round, so the app's clock
            // follows the wall clock.
            shadowOf(getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            pump();
            // The tree and PNG are written again only when a different activity reaches the top.
            if (!activities.isEmpty() && activities.peek().get() != shown) {
                shown = activities.peek().get();
                show();
            }
        }
        frame.dispose();
    }
}
