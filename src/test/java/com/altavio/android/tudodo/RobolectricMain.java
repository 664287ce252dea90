/*
 * A standalone main that starts the app in a Robolectric sandbox without JUnit. main reads the
 * test config properties from the classpath and picks the SDK 35 runtime. It wires class loading,
 * shadows and interceptors as a test runner would, then runs InSandbox on the sandbox's main
 * thread through the sandbox class loader. InSandbox sets up the Application from the merged
 * manifest, launches the launcher activity, prints what is showing and saves the decor view, with
 * any showing dialog centered over it, as a PNG. MapConfiguration supplies the modes the sandbox
 * reads, and main ends the JVM itself afterwards.
 */
package com.altavio.android.tudodo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.AndroidSdkShadowMatcher;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.interceptors.AndroidInterceptors;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassHandler;
import org.robolectric.internal.bytecode.ClassHandlerBuilder;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.SdkProvider;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.inject.Injector;

/**
 * Starts the app under Robolectric the way Android does: the Application from the manifest, then
 * the activity that the manifest's MAIN/LAUNCHER intent names. Prints which activity is showing
 * and saves a screenshot (with a dialog on top, when one shows). Uses Robolectric's internal
 * sandbox API, stable here because the version is pinned.
 *
 * <p>mvn -q test-compile exec:exec@robolectric-main
 */
public final class RobolectricMain {
  /**
   * The one API level used to pick the runtime, build the Config and match shadows; it must be one
   * the SdkProvider offers, or orElseThrow fails.
   */
  private static final int SDK = 35;

  public static void main(String[] args) throws Exception {
    Properties testConfig = new Properties();
    // The file names the merged manifest, resource APK and custom package that InSandbox reads. If
    // the file is absent, the stream is null and load throws.
    try (InputStream in =
        RobolectricMain.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
      testConfig.load(in);
    }
    // An optional first argument overrides the screenshot path.
    String out = args.length > 0 ? args[0] : "target/screenshots/start.png";

    // Components built by the injector that ask for Properties receive the JVM system properties.
    Injector injector =
        new Injector.Builder(RobolectricMain.class.getClassLoader())
            .bind(Properties.class, System.getProperties())
            .build();
    Sdk sdk =
        injector.getInstance(SdkProvider.class).getSdks().stream()
            .filter(s -> s.getApiLevel() == SDK)
            .findFirst()
            .orElseThrow();
    // This one Interceptors instance goes to both the instrumentation configuration and the class
    // handler below.
    Interceptors interceptors = new Interceptors(AndroidInterceptors.all());
    ShadowProviders shadowProviders = injector.getInstance(ShadowProviders.class);
    Config config = new Config.Builder().setSdk(SDK).build();

    // the same class loader configuration RobolectricTestRunner builds for a test
    InstrumentationConfiguration.Builder icb = InstrumentationConfiguration.newBuilder();
    AndroidConfigurer androidConfigurer = new AndroidConfigurer(shadowProviders);
    // configure adds Android's instrumentation rules, and withConfig adds those that follow from
    // the Config.
    androidConfigurer.configure(icb, interceptors);
    androidConfigurer.withConfig(icb, config);

    // Binary resources and native SQLite, with the same SDK passed for both SDK parameters.
    AndroidSandbox sandbox =
        injector
            .getInstance(SandboxManager.SandboxBuilder.class)
            .build(icb.build(), sdk, sdk, ResourcesMode.Mode.BINARY, SQLiteMode.Mode.NATIVE);
    ShadowMap shadowMap = shadowProviders.getBaseShadowMap();
    // The same base shadow map is installed in the sandbox and given to the class handler, so both
    // resolve the same shadows.
    sandbox.replaceShadowMap(shadowMap);
    ClassHandler classHandler =
        injector
            .getInstance(ClassHandlerBuilder.class)
            .build(shadowMap, new AndroidSdkShadowMatcher(SDK), interceptors, List.of());
    // Connects the class handler, so calls in instrumented Android classes are routed to their
    // shadows.
    sandbox.configure(classHandler, interceptors);

    // Each key is a mode class that the sandbox looks up through Configuration.get, and the values
    // stand in for annotations a test would carry.
    Map<Class<?>, Object> modes = new HashMap<>();
    modes.put(Config.class, config);
    // With a PAUSED looper, posted tasks run only when the main looper is idled, which InSandbox
    // does after setup.
    modes.put(LooperMode.Mode.class, LooperMode.Mode.PAUSED);
    // NATIVE graphics makes draw produce real pixels for the screenshot.
    modes.put(GraphicsMode.Mode.class, GraphicsMode.Mode.NATIVE);
    modes.put(SQLiteMode.Mode.class, SQLiteMode.Mode.NATIVE);
    modes.put(ConscryptMode.Mode.class, ConscryptMode.Mode.ON);
    // With lazy loading off, the Application is created during setUpApplicationState, so
    // getApplication returns it right after.
    modes.put(LazyApplication.LazyLoad.class, LazyApplication.LazyLoad.OFF);
    Configuration configuration = new MapConfiguration(modes);

    // Runs on the sandbox's main thread, where Android's main looper lives.
    sandbox.runOnMainThread(
        () -> {
          try {
            Class<?> inSandbox = sandbox.bootstrappedClass(InSandbox.class);
            // Reflection is needed because the bootstrapped class is not the InSandbox type seen
            // here; only Runnable, a java.lang type, is shared between the two loaders.
            Runnable r =
                (Runnable)
                    inSandbox
                        .getConstructor(AndroidSandbox.class, Configuration.class, Properties.class, String.class)
                        .newInstance(sandbox, configuration, testConfig, out);
            r.run();
          } catch (ReflectiveOperationException e) {
            // Wraps reflection failures, since the lambda cannot throw checked exceptions.
            throw new RuntimeException(e);
          }
        });
    sandbox.shutdown();
    System.exit(0); // Robolectric leaves non-daemon threads behind
  }

  /** Loaded by the sandbox class loader, so android.* and the app resolve to instrumented classes. */
  public static final class InSandbox implements Runnable {
    private final AndroidSandbox sandbox;
    private final Configuration configuration;
    private final Properties testConfig;
    private final String out;

    /**
     * The parameter types must match the getConstructor lookup in main.
     */
    public InSandbox(AndroidSandbox sandbox, Configuration configuration, Properties testConfig, String out) {
      this.sandbox = sandbox;
      this.configuration = configuration;
      this.testConfig = testConfig;
      this.out = out;
    }

    @Override
    public void run() {
      // Code that loads classes through the context loader then finds the sandboxed ones.
      Thread.currentThread().setContextClassLoader(sandbox.getRobolectricClassLoader());
      // Publishes the modes before the application is set up, because setup reads them.
      sandbox.updateConfigurationRegistry(configuration);
      // Built from the test config: the merged manifest, the custom package and the resource APK,
      // with the two nulls and the empty list leaving the other sources unset.
      AndroidManifest manifest =
          new AndroidManifest(
              Path.of(testConfig.getProperty("android_merged_manifest")),
              null,
              null,
              List.of(),
              testConfig.getProperty("android_custom_package"),
              Path.of(testConfig.getProperty("android_resource_apk")));
      // Creates the Application class named in the manifest and calls its onCreate, as the test
      // runner does before a test.
      sandbox.getTestEnvironment().setUpApplicationState("robolectric-main", configuration, manifest);
      Application app = RuntimeEnvironment.getApplication();
      System.out.println("application: " + app.getClass().getName());

      Intent launch =
          new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      // resolveActivity returns null when no activity in the package matches MAIN/LAUNCHER, and
      // reading activityInfo then throws.
      ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
      String name = launcher.activityInfo.name;
      Class<? extends Activity> activityClass;
      try {
        // Loaded through the app's class loader so the class is the instrumented one; asSubclass
        // throws ClassCastException if it is not an Activity.
        activityClass = Class.forName(name, true, app.getClassLoader()).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        throw new RuntimeException(e);
      }
      // setClassName makes the intent explicit, and setup drives create, start, post-create,
      // resume and visible.
      ActivityController<? extends Activity> controller =
          Robolectric.buildActivity(activityClass, launch.setClassName(app, name)).setup();
      // Runs main-looper tasks queued during setup, because the looper is paused.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Activity activity = controller.get();
      // Null when no dialog has been shown; a dismissed one is ruled out by isShowing.
      Dialog dialog = ShadowDialog.getLatestDialog();
      boolean dialogShowing = dialog != null && dialog.isShowing();
      System.out.println("showing: " + activity.getClass().getName() + (dialogShowing ? " with a dialog" : ""));
      // Peeks, without consuming, at an activity that the launcher activity started.
      Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
      if (next != null) System.out.println("it started: " + next.getComponent());

      View root = activity.getWindow().getDecorView();
      // The decor view's size after setup sets the bitmap size, and createBitmap throws if either
      // side is zero.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      root.draw(canvas);
      if (dialogShowing) {
        View top = dialog.getWindow().getDecorView();
        // Centers the dialog: a 1080x2400 root with a 900x600 dialog shifts by (90, 900).
        canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
        top.draw(canvas);
      }
      try {
        // toAbsolutePath comes first so that getParent is not null for a bare file name.
        Files.createDirectories(Path.of(out).toAbsolutePath().getParent());
        try (OutputStream os = new FileOutputStream(out)) {
          // PNG is lossless, so the quality value of 100 is ignored.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      System.out.println("screenshot: " + out + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
      // Takes the activity through pause, stop and destroy before the application is torn down.
      controller.pause().stop().destroy();
      sandbox.getTestEnvironment().tearDownApplication();
    }
  }

  /**
   * A Configuration backed by the modes map, keyed by mode class.
   */
  private static final class MapConfiguration implements Configuration {
    private final Map<Class<?>, Object> map;

    MapConfiguration(Map<Class<?>, Object> map) {
      this.map = map;
    }

    @Override
    public <T> T get(Class<T> aClass) {
      // aClass.cast passes null through, so a mode that was never put yields null, and a value of
      // the wrong type throws ClassCastException.
      return aClass.cast(map.get(aClass));
    }

    @Override
    public Collection<Class<?>> keySet() {
      return map.keySet();
    }

    @Override
    public Map<Class<?>, Object> map() {
      // Returns the live map itself, not a copy.
      return map;
    }
  }
}
