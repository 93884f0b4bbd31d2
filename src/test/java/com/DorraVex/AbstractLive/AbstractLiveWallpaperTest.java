/*
 * Runs the wallpaper service under Robolectric and checks what it does by reading the lines logged
 * under the tag "Unity". Each test builds and creates a fresh service; attach() binds it as the
 * system would and takes its engine, and the touch helpers send events through the engine's
 * wrapper, idling the main looper so that posted work runs. unity() empties the log, so tests call
 * it to drop earlier lines before the step they check.
 */
package com.DorraVex.AbstractLive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.graphics.*;
import android.os.*;
import android.preference.ListPreference;
import android.service.wallpaper.*;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.WindowManager;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AbstractLiveWallpaperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built per test instance, so onCreate has run and logged "create" before any test body
	 * starts.
	 */
	private final ServiceController<AbstractLiveWallpaper> controller = Robolectric.buildService(AbstractLiveWallpaper.class).create();
	/**
	 * The file the settings screen writes; committing to it is how the tests change the service's
	 * settings.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(AbstractLiveWallpaper.SHARED_PREFS_NAME, 0);
	private IWallpaperEngine wrapper;
	private Engine engine;

	/** Attaches an engine as the wallpaper system does. */
	private void attach(boolean preview) throws Exception {
		// Only attachEngine matters here: it hands over the wrapper that receives touches. The
		// other callbacks exist to satisfy the interface and do nothing.
		IWallpaperConnection connection = new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine engine, int displayId) { wrapper = engine; }
			public void engineShown(IWallpaperEngine engine) {}
			public ParcelFileDescriptor setWallpaper(String name) { return null; }
			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
		};
		// preview decides whether the engine starts in preview mode; 320 by 470 is the requested
		// size.
		IWallpaperService.Stub.asInterface(controller.get().onBind(new Intent()))
				.attach(connection, new Binder(), 2013, preview, 320, 470, new Rect(), 0, 1, null);
		// Attaching finishes in work posted to the main looper; without idling, wrapper and its
		// engine would still be unset.
		shadowOf(Looper.getMainLooper()).idle();
		// mEngine is private to the framework's wrapper, so it is read by reflection.
		engine = field(wrapper, "mEngine");
	}

	private void touch(int action, long time, float x) throws Exception {
		// y is always 100, which is why sent positions end in ",100.0".
		wrapper.dispatchPointer(MotionEvent.obtain(0, time, action, x, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void doubleTap(long time) throws Exception {
		// Down, up, down, up at x = 30, 60 ms apart: doubleTap(1000) sends events at 1000, 1060,
		// 1120 and 1180.
		for (int i = 0; i < 4; i++) { touch(i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, time + 60 * i, 30); }
	}

	/** As the host's reportVisibility does. */
	private void setVisible(boolean visible) {
		// Engine.isVisible() reads mReportedVisible, so it is set before the callback to keep the
		// two in step.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** What the Unity stand-in and the renderer were told, in order, since the last call. */
	private static List<String> unity() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) { lines.add(item.msg); }
		ShadowLog.clear();
		return lines;
	}

	private static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	@Test
	public void startMakesThePlayerAndTheRendererWithGlesTwo() {
		assertEquals(List.of("create"), unity());
		// The renderer is reached through the field GLES20Unity keeps.
		assertEquals(2, (int) field(field(controller.get(), "renderer"), "glesVersion"));
	}

	@Test
	public void engineSetsUpGlAndSendsTheStoredScene() throws Exception {
		// Drops "create" so that index 0 below is the first line the engine sent.
		unity();
		attach(false);
		assertEquals(2, (int) field(field(engine, "eglContextFactory"), "glesVersion"));
		// The order is red, green, blue, alpha, depth, stencil, as ConfigChooser keeps them: 5-6-5
		// colour with a 16-bit depth buffer, no alpha and no stencil.
		assertArrayEquals(new int[] { 5, 6, 5, 0, 16, 0 }, field(field(engine, "eglConfigChooser"), "sizes"));
		// The engine must use the one renderer the service built, not a new one.
		assertSame(field(controller.get(), "renderer"), field(engine, "glRenderer"));
		assertEquals(1, (int) field(engine, "glRenderMode"));
		// The bit is clear only if the engine turned touch events on; otherwise the touch tests
		// below would receive nothing.
		assertEquals(0, (int) field(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// Nothing is stored yet, so BMat01 is the default scene.
		assertEquals("Main Camera.BMat01(yes)", unity().get(0));
	}

	@Test
	public void visibilityResumesAndPausesThePlayer() throws Exception {
		attach(false);
		unity();
		setVisible(true);
		// Becoming visible first resumes the player, then passes 401 to the renderer's
		// PauseMediaVolume.
		assertEquals(List.of("resume", "PauseMediaVolume(401)"), unity());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// A surface created while visible resumes the player again, without the PauseMediaVolume
		// call.
		assertEquals(List.of("resume"), unity());
		setVisible(false);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// Once hidden, both the change to invisible and a new surface pause the player, which
		// gives two lines.
		assertEquals(List.of("pause", "pause"), unity());
	}

	@Test
	public void offsetsMoveTheCameraOutsideThePreviewWhileSwipeEmulationIsOff() throws Exception {
		attach(true);
		unity();
		// In preview, offsets are ignored altogether.
		engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, 0, 0);
		assertEquals(List.of(), unity());
		// Replaces engine with a new engine that is not in preview.
		attach(false);
		unity();
		engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, 0, 0);
		// Only xOffset is forwarded, as given; the 0.5 step plays no part.
		assertEquals(List.of("Main Camera.SetCamOffset(0.25)"), unity());
		// With swipe emulation on, system offsets stop reaching the camera.
		prefs.edit().putBoolean("swipeEmul", true).commit();
		unity();
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
		assertEquals(List.of(), unity());
	}

	@Test
	public void touchSendsItsPosition() throws Exception {
		attach(false);
		unity();
		touch(MotionEvent.ACTION_DOWN, 0, 30);
		assertEquals(List.of("Main Camera.SendTouchXY(30.0,100.0)"), unity());
	}

	@Test
	public void doubleTapOpensTheLiveWallpapersSettingsUnlessTurnedOff() throws Exception {
		attach(false);
		doubleTap(1000);
		// A double tap opens nothing while this service is not the current wallpaper component.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Robolectric's WallpaperManager needs this permission before setWallpaperComponent.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, AbstractLiveWallpaper.class));
		// Starting at 2000 keeps these events well after the last one at 1180, so they make a new
		// double tap.
		doubleTap(2000);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AbstractLiveWallpaperSettings.class.getName(), started.getComponent().getClassName());
		// The activity is started from a service context, which needs NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		prefs.edit().putBoolean("doubleTap", false).commit();
		doubleTap(3000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void swipeEmulationDragMovesTheCameraWithinBounds() throws Exception {
		// Drags are measured in the same system display width that GestureLstr divides by.
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		attach(false);
		touch(MotionEvent.ACTION_DOWN, 0, width);
		touch(MotionEvent.ACTION_MOVE, 10, width * 0.75f);
		// With emulation off, the first quarter-width drag moves nothing.
		assertFalse(unity().toString().contains("SetCamOffset"));
		prefs.edit().putBoolean("swipeEmul", true).commit();
		// From 0.75 to 0.5 widths gives distanceX of 0.25 width, so the offset goes from 0.5 to
		// 0.75.
		touch(MotionEvent.ACTION_MOVE, 20, width * 0.5f);
		// From 0.5 to -1 widths gives distanceX of 1.5 widths; 0.75 + 1.5 = 2.25 is clamped to
		// 1.0.
		touch(MotionEvent.ACTION_MOVE, 30, -width);
		List<String> sent = unity();
		assertTrue(sent.contains("Main Camera.SetCamOffset(0.75)"));
		assertEquals("Main Camera.SetCamOffset(1.0)", sent.get(sent.size() - 1));
	}

	@Test
	public void settingsChangeSendsTheChosenScene() {
		unity();
		// Values are not plain indices: 10 gives BMat10, 11 gives BCir01, and from there the BMat
		// numbers run one behind, as 13 gives BMat12 and 20 gives BMat19.
		for (String[] scene : new String[][] { { "10", "BMat10" }, { "11", "BCir01" }, { "20", "BMat19" } }) {
			prefs.edit().putString("listPref", scene[0]).commit();
			assertEquals(List.of("Main Camera." + scene[1] + "(yes)"), unity());
		}
		// A value past 20 sends no scene.
		prefs.edit().putString("listPref", "21").commit();
		assertEquals(List.of(), unity());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsScreenStoresTheChosenScene() {
		// Runs onCreate, so the preferences come from the XML resource.
		AbstractLiveWallpaperSettings settings = Robolectric.setupActivity(AbstractLiveWallpaperSettings.class);
		assertNotNull(settings.findPreference("doubleTap"));
		assertNotNull(settings.findPreference("swipeEmul"));
		ListPreference scenes = (ListPreference) settings.findPreference("listPref");
		assertEquals(20, scenes.getEntryValues().length);
		unity();
		// setValue saves to the named file, which sends the same scene message as a direct edit.
		scenes.setValue("13");
		assertEquals("13", prefs.getString("listPref", null));
		assertEquals(List.of("Main Camera.BMat12(yes)"), unity());
	}

	@Test
	public void stopQuitsThePlayer() {
		unity();
		// Destroying the service quits the player once.
		controller.destroy();
		assertEquals(List.of("quit"), unity());
	}
}
