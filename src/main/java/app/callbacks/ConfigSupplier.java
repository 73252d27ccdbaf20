/*
 * Supplies one object per call, chosen by a fixed kind: new handler objects, shared instances, a
 * random integer, constants, a device-brand check, or lists of camera surface combinations. Kinds
 * 0 to 9 build a fresh object on every call. Kind 16 and every unmatched kind build a new list of
 * PRIV and YUV stream layouts each time. Nothing is cached here, so a caller that needs one shared
 * result must keep it.
 */
package app.callbacks;

import android.os.Build;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import base.SharedValue;

import camera.ConfigSize;
import camera.ConfigType;
import camera.StreamUseCase;
import camera.SurfaceCombination;
import camera.SurfaceConfig;

import camerasupport.SurfaceCombinations;

import com.ai.addxbase.SmartDeviceCore;

import handlers.ModeHandler;

import helpers.CombinationHelpers;

import io.sentry.flutter.SentryFlutterPlugin;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import options.OptionHandler;

import quirks.QuirkList;

import random.DefaultRandomSource;
import random.RandomSource;

public final class ConfigSupplier implements Function0 {

    /**
     * Set once in the constructor; values 0 to 16 have their own branches, and every other value
     * builds the default combination list.
     */
    public final int kind;

    public ConfigSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new EmptyState();
            // Kinds 2 and 3 give identical results, as do kinds 6 and 7; each call still returns a
            // new instance.
            case 1:
                return new ModeHandler(0);
            case 2:
                return new ModeHandler(1);
            case 3:
                return new ModeHandler(1);
            case 4:
                return new OptionHandler(1);
            case 5:
                return new ModeHandler(2);
            case 6:
                return new ModeHandler(3);
            case 7:
                return new ModeHandler(3);
            case 8:
                return new ModeHandler(4);
            case 9:
                {
                    // Reading the field makes sure the class is initialised first.
                    SharedValue quirkValue = BackportedFixQuirk.a;
                    return new QuirkList();
                }
            case 10:
                return SmartDeviceCore.getInstance();
            case 11:
                {
                    DefaultRandomSource source = RandomSource.DEFAULT;
                    // nextInt(2147418112) gives 0 to 2147418111, so adding 65536 yields a value
                    // from 65536 up to 2147483647 without overflowing int.
                    return Integer.valueOf(source.getRandom().nextInt(2147418112) + 65536);
                }
            case 12:
                return SentryFlutterPlugin.a();
            case 13:
                return SentryFlutterPlugin.b();
            case 14:
                // Returned as a boxed Integer, the same value on every call.
                return 33554432;
            case 15:
                // This is an exact, case-sensitive match on the brand string, so any other casing
                // gives false.
                return Boolean.valueOf(Build.BRAND.equals("google"));
            case 16:
                {
                    // Reading the field makes sure the class is initialised first.
                    SharedValue combinationDefaults = SurfaceCombinations.DEFAULTS;
                    // The list starts with two single-surface PRIV combinations, one at 1080p and
                    // one at 720p, both 16:9.
                    ArrayList list = new ArrayList<>();
                    SurfaceCombination combination1080p = new SurfaceCombination();
                    StreamUseCase defaultUseCase = SurfaceConfig.DEFAULT_STREAM_USE_CASE;
                    ConfigType priv = ConfigType.PRIV;
                    ConfigSize size1080p = ConfigSize.S1080P_16_9;
                    StreamUseCase useCase = SurfaceConfig.DEFAULT_STREAM_USE_CASE;
                    combination1080p.addSurfaceConfig(io.sentry.hints.j_2.h(priv, size1080p, useCase));
                    list.add(combination1080p);
                    SurfaceCombination combination720p = new SurfaceCombination();
                    ConfigSize size720p = ConfigSize.S720P_16_9;
                    combination720p.addSurfaceConfig(io.sentry.hints.j_2.h(priv, size720p, useCase));
                    list.add(combination720p);
                    ConfigSize maximum16by9 = ConfigSize.MAXIMUM_16_9;
                    // Each forSizes call appends the combinations for one pair of sizes: 1080p and
                    // then 720p paired with equal or larger 16:9 sizes, and finally two 4:3 pairs.
                    list.addAll(SurfaceCombinations.forSizes(size1080p, maximum16by9));
                    ConfigSize uhd = ConfigSize.UHD;
                    list.addAll(SurfaceCombinations.forSizes(size1080p, uhd));
                    list.addAll(SurfaceCombinations.forSizes(size1080p, ConfigSize.S1440P_16_9));
                    list.addAll(SurfaceCombinations.forSizes(size1080p, size1080p));
                    list.addAll(SurfaceCombinations.forSizes(size720p, maximum16by9));
                    list.addAll(SurfaceCombinations.forSizes(size720p, uhd));
                    list.addAll(SurfaceCombinations.forSizes(size720p, size1080p));
                    ConfigSize xVga = ConfigSize.X_VGA;
                    ConfigSize maximum4by3 = ConfigSize.MAXIMUM_4_3;
                    list.addAll(SurfaceCombinations.forSizes(xVga, maximum4by3));
                    list.addAll(SurfaceCombinations.forSizes(ConfigSize.S1080P_4_3, maximum4by3));
                    return list;
                }
            default:
                {
                    ArrayList list = new ArrayList<>();
                    SurfaceCombination firstCombination = new SurfaceCombination();
                    StreamUseCase defaultUseCase = SurfaceConfig.DEFAULT_STREAM_USE_CASE;
                    ConfigType priv = ConfigType.PRIV;
                    ConfigSize size1080p = ConfigSize.S1080P_16_9;
                    StreamUseCase useCase = SurfaceConfig.DEFAULT_STREAM_USE_CASE;
                    // The first combination gets the 1080p PRIV config built here, and the helper
                    // also receives the same type, size and use case separately.
                    CombinationHelpers.addConfigs(firstCombination, io.sentry.hints.j_2.h(priv, size1080p, useCase), priv, size1080p, useCase);
                    // The helper is given the list and the first combination, and the combination
                    // it returns is filled with two PRIV configs, 1080p and 1440p, before it is
                    // added.
                    SurfaceCombination secondCombination = CombinationHelpers.addAndCreate(list, firstCombination);
                    secondCombination.addSurfaceConfig(io.sentry.hints.j_2.h(priv, size1080p, useCase));
                    secondCombination.addSurfaceConfig(io.sentry.hints.j_2.h(priv, ConfigSize.S1440P_16_9, useCase));
                    list.add(secondCombination);
                    // The third combination pairs 1080p with UHD, and the fourth pairs a 1080p
                    // PRIV surface with a 1080p YUV one plus the PRIV config passed to the helper.
                    SurfaceCombination thirdCombination = new SurfaceCombination();
                    thirdCombination.addSurfaceConfig(io.sentry.hints.j_2.h(priv, size1080p, useCase));
                    thirdCombination.addSurfaceConfig(io.sentry.hints.j_2.h(priv, ConfigSize.UHD, useCase));
                    list.add(thirdCombination);
                    SurfaceCombination fourthCombination = new SurfaceCombination();
                    fourthCombination.addSurfaceConfig(io.sentry.hints.j_2.h(priv, size1080p, useCase));
                    CombinationHelpers.addConfigs(fourthCombination, io.sentry.hints.j_2.h(ConfigType.YUV, size1080p, useCase), priv, size1080p, useCase);
                    list.add(fourthCombination);
                    return list;
                }
        }
    }
}
