/*
 * Exercises library pieces that need Android classes under Robolectric: the byte-array cache,
 * barcode code and flag mappings, the module-name check, component creation, asset copying, a
 * safe-parcel result creator, a resource reader and the video method handler. Robolectric shadows
 * supply video metadata and samples for each path, and the package manager shadow installs
 * packages. Handler answers are collected in a RecordingResult, one entry per call, with errors
 * written as "error CODE".
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.wearable.internal.zzgs;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The library fragments that need Android classes, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AndroidFragmentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void byteArrayCacheKeepsTheLastInserted() {
        // Capacity 2, so a third insertion evicts one entry.
        ByteArrayCache cache = new ByteArrayCache(2);
        Uri a = Uri.parse("content://keys/a");
        Uri b = Uri.parse("content://keys/b");
        Uri c = Uri.parse("content://keys/c");
        byte[] one = {1};
        assertNull(cache.put(a, one));
        cache.put(b, new byte[] {2});
        // The very array that was put is handed back, with no copy.
        assertSame(one, cache.get(a));
        cache.put(c, new byte[] {3});
        // a was read just before c went in, yet a is the one evicted, so eviction follows
        // insertion order, not reads.
        assertNull(cache.get(a));
        assertArrayEquals(new byte[] {2}, cache.remove(b));
        assertNull(cache.get(b));
        assertArrayEquals(new byte[] {3}, cache.get(c));
        // A null key reads as absent, but null keys or values passed to put, or a null key passed
        // to remove, throw.
        assertNull(cache.get(null));
        assertThrows(NullPointerException.class, () -> cache.put(null, one));
        assertThrows(NullPointerException.class, () -> cache.put(a, null));
        assertThrows(NullPointerException.class, () -> cache.remove(null));
    }

    @Test
    public void barcodeMappingsMapCodesAndFlags() {
        assertEquals(LoggedBarcodeFormat.FORMAT_QR_CODE, BarcodeMappings.getFormatForCode(256));
        // Codes with no mapping, such as 3 here, give FORMAT_UNKNOWN; 13 gives TYPE_UNKNOWN for
        // value types.
        assertEquals(LoggedBarcodeFormat.FORMAT_UNKNOWN, BarcodeMappings.getFormatForCode(3));
        assertEquals(LoggedValueType.TYPE_DRIVER_LICENSE, BarcodeMappings.getValueTypeForCode(12));
        assertEquals(LoggedValueType.TYPE_UNKNOWN, BarcodeMappings.getValueTypeForCode(13));

        // 288 is 256 plus 32: QR_CODE's flag together with EAN_13's, so both formats are set.
        assertEquals(EnumSet.of(ScannerFormat.QR_CODE, ScannerFormat.EAN_13),
                EnumSet.copyOf(BarcodeMappings.toScannerOptions(new FormatOptions(288)).formats));
        // A zero mask means every format, while a mask with no known flag, 8192, leaves none.
        assertEquals(EnumSet.allOf(ScannerFormat.class),
                EnumSet.copyOf(BarcodeMappings.toScannerOptions(new FormatOptions(0)).formats));
        assertTrue(BarcodeMappings.toScannerOptions(new FormatOptions(8192)).formats.isEmpty());

        LoadRequest request = new LoadRequest();
        List<Object> logged = new ArrayList<>();
        // The logger receives an event carrying the very request, along with the barcode-load
        // event type.
        BarcodeMappings.sendLoadEvent((event, type) -> {
            logged.add(event.request);
            logged.add(type);
        }, request);
        assertEquals(Arrays.asList(request, ModelEventType.ON_DEVICE_BARCODE_LOAD), logged);
    }

    @Test
    public void barcodeModuleNameFollowsTheCachedModuleCheck() {
        // Play services installed, the module not in the app: the one that Play services serves
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ApplicationHolder.initialize(app);
        // The module check result is cached; clearing it forces a fresh check against the current
        // holder.
        BarcodeMappings.availableCache.set(null);
        assertEquals("play-services-mlkit-barcode-scanning", BarcodeMappings.getModuleName());
        // an app whose class loader holds the module's descriptor carries the module
        ClassLoader withModule = new ClassLoader(app.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals(DynamiteModuleChecker.DESCRIPTOR) ? Object.class : super.loadClass(name, resolve);
            }
        };
        ApplicationHolder.initialize(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ClassLoader getClassLoader() {
                return withModule;
            }
        });
        // Still the old answer: the cached check is reused although the new context carries the
        // module.
        assertEquals("play-services-mlkit-barcode-scanning", BarcodeMappings.getModuleName());
        BarcodeMappings.availableCache.set(null);
        // With the cache cleared, the check sees the module and names the in-app one.
        assertEquals("barcode-scanning", BarcodeMappings.getModuleName());
    }

    @Test
    public void componentFactoryBuildsTheAppComponentFromTheLookup() {
        ApplicationHolder holder = ApplicationHolder.initialize(app);
        // Only get is answered; create needs nothing from the provider methods.
        ClassLookup lookup = new ClassLookup() {
            public ComponentProvider getProvider(Class type) {
                return null;
            }

            public Set getAllProviders(Class type) {
                return null;
            }

            public ComponentProvider getProviderOrNull(Class type) {
                return null;
            }

            public Object get(Class type) {
                return type == ApplicationHolder.class ? holder : null;
            }
        };
        AppComponent component = (AppComponent) ComponentFactory.INSTANCE.create(lookup);
        assertSame(holder, component.holder);
    }

    @Test
    public void assetCopierCopiesIntoANewFile() throws Exception {
        File source = new File(app.getFilesDir(), "asset.bin");
        byte[] data = new byte[25000];
        Arrays.fill(data, (byte) 7);
        Files.write(source.toPath(), data);
        // The test does not create this directory, yet the copy lands directly inside it.
        File dir = new File(app.getCacheDir(), "assets/copies");
        File copy = AssetCopier.copyToTempFile(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY), dir);
        assertEquals(dir, copy.getParentFile());
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }

    /** Writes a safe-parcel object: field 2 an int, field 3 a string, field 9 unknown. */
    private static Parcel resultParcel(int objectId, int extraBytes) {
        // A header whose top 16 bits are all ones is followed by a separate size int; otherwise
        // the top 16 bits hold the size, so (4 << 16) | 2 is field 2 with 4 bytes.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0xFFFF0000 | objectId);
        int sizePosition = parcel.dataPosition();
        // Placeholder size, patched at the end once the object's length is known; the string's
        // size slot below is handled the same way.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        parcel.writeInt((4 << 16) | 2);
        parcel.writeInt(7);
        parcel.writeInt(0xFFFF0003);
        int stringSizePosition = parcel.dataPosition();
        parcel.writeInt(0);
        int stringStart = parcel.dataPosition();
        // The string's byte length depends on the parcel's encoding, so it is measured from
        // positions rather than computed.
        parcel.writeString("hello");
        int stringEnd = parcel.dataPosition();
        // Field 9 is unknown to the creator, which skips it.
        parcel.writeInt((4 << 16) | 9);
        parcel.writeInt(99);
        int end = parcel.dataPosition();
        parcel.setDataPosition(stringSizePosition);
        parcel.writeInt(stringEnd - stringStart);
        parcel.setDataPosition(sizePosition);
        // Subtracting extraBytes makes the declared end fall short of the written fields; with 4,
        // field 9 runs past it.
        parcel.writeInt(end - start - extraBytes);
        // Rewinds so the reader starts at the header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void parcelableResultCreatorReadsTheSafeParcelForm() {
        // 20293 is the object id the creator accepts; field 9 is skipped, and fields 2 and 3 fill
        // statusCode and value.
        zzgs result = (zzgs) new ParcelableResultCreator().createFromParcel(resultParcel(20293, 0));
        assertEquals(7, result.statusCode);
        assertEquals("hello", result.value);
        assertEquals(3, new ParcelableResultCreator().newArray(3).length);

        // A different object id, or a size 4 bytes short, both fail to parse.
        assertThrows(SafeParcelReader.ParseException.class,
                () -> new ParcelableResultCreator().createFromParcel(resultParcel(1234, 0)));
        assertThrows(SafeParcelReader.ParseException.class,
                () -> new ParcelableResultCreator().createFromParcel(resultParcel(20293, 4)));
    }

    @Test
    public void securityResourcesReaderCachesFoundValuesAndAnswersDefaults() throws Exception {
        SecurityResourcesReader reader = new SecurityResourcesReader(app, "android");
        // The reader looks names up in the package given, here android, so "ok" resolves to the
        // platform string.
        assertEquals(app.getString(android.R.string.ok), reader.getString("ok", "fallback"));
        assertEquals("fallback", reader.getString("no_such_string_here", "fallback"));
        Field cacheField = SecurityResourcesReader.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        // Only the found name is cached; the miss above, answered with the fallback, is not
        // stored.
        assertEquals(java.util.Collections.singleton("ok"), ((Map) cacheField.get(reader)).keySet());
    }

    /**
     * Arguments come as key, value pairs, so their count must be even; an odd count indexes past
     * the end of the array.
     */
    private static MethodCall call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new MethodCall(method, arguments);
    }

    @Test
    public void videoMethodHandlerLoadsTrimsAndClearsTheCache() throws Exception {
        VideoMethodHandler handler = new VideoMethodHandler(app);
        RecordingResult result = new RecordingResult();
        String path = new File(app.getFilesDir(), "clip.mp4").getPath();

        // Metadata comes back as strings; the handler answers with longs, 5000L and not "5000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        handler.handle(call("loadVideo", "path", path), result);
        Map video = (Map) result.answers.get(0);
        assertEquals(5000L, video.get("durationMs"));
        assertEquals(640L, video.get("width"));
        assertEquals(480L, video.get("height"));

        byte[] samples = new byte[4096];
        Arrays.fill(samples, (byte) 3);
        // The extractor's one video track holds these 4096 bytes, which reappear unchanged in the
        // trimmed file for 0 to 1000 ms.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 640, 480), samples);
        handler.handle(call("trimVideo", "path", path, "startMs", 0, "endMs", 1000), result);
        File trimmed = new File((String) result.answers.get(1));
        // Trimmed files go under the cache directory, from which clearTrimVideoCache deletes them.
        assertTrue(trimmed.getPath().startsWith(app.getCacheDir().getPath()));
        assertArrayEquals(samples, Files.readAllBytes(trimmed.toPath()));

        handler.handle(call("clearTrimVideoCache"), result);
        // One answer per call, so indices 0, 1 and 2 belong to load, trim and clear.
        assertEquals(true, result.answers.get(2));
        assertFalse(trimmed.exists());
    }

    @Test
    public void videoMethodHandlerAnswersErrorsAndUnknownNames() {
        VideoMethodHandler handler = new VideoMethodHandler(app);
        RecordingResult result = new RecordingResult();
        String path = new File(app.getFilesDir(), "broken.mp4").getPath();
        // The retriever throws for this path, and trimVideo is also called without startMs or
        // endMs.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("unreadable"));
        handler.handle(call("loadVideo", "path", path), result);
        handler.handle(call("trimVideo", "path", path), result);
        handler.handle(call("rotateVideo"), result);
        // Failures answer with an error code, and an unknown method name answers notImplemented
        // rather than an error.
        assertEquals(Arrays.asList("error LOAD_VIDEO_FAILED", "error TRIM_VIDEO_FAILED", "notImplemented"), result.answers);
    }
}
