package example;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import org.junit.runners.model.InitializationError;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * AppLovin's ad network, which belongs to AppLovin and not to the SDK: a plain stand-in, played
 * through shadows of the served MAX SDK's classes where they would reach the network (named in the
 * example's and the tests' config as {@link PlayStoreBilling.ClientBuilder} is). The SDK calls MAX
 * by its real names. initialize answers with a configuration (the device locale's country, test
 * mode off) and the SDK then reports initialized; a rewarded ad's load is filled with an ad of the
 * requested unit from the network "AppLovin", unless a test's own call to
 * {@link #leaveNextLoadUnfilled} says otherwise for the next load; showing a loaded ad answers
 * displayed, the reward, the revenue and hidden, for the placement the show was given. Its shadows
 * need {@link Runner}.
 */
public class AppLovinAdNetwork {
    /** What the network pays for each rewarded ad shown, in USD. */
    public static final double REVENUE = 0.0125;
    private static boolean nextLoadUnfilled;

    /** Only a test's own call leaves the next load unfilled (MAX's no-fill error); it answers once. */
    public static synchronized void leaveNextLoadUnfilled() {
        nextLoadUnfilled = true;
    }

    private static synchronized boolean takeUnfilled() {
        boolean unfilled = nextLoadUnfilled;
        nextLoadUnfilled = false;
        return unfilled;
    }

    /**
     * Robolectric's runner, with one mend to its bytecode instrumentation so that MAX's classes can
     * be shadowed: their R8-built constructors keep {@code this} on the stack across the super call
     * (aload_0, dup, invokespecial), which Robolectric 4.18.1 splits into a constructor that fails
     * to verify. The mend loads {@code this} again after the super call instead of the dup.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(ClassInstrumentor.class, Instrumentor.class).build());
        }
    }

    public static class Instrumentor extends ClassInstrumentor {
        @Override
        protected void instrumentConstructor(MutableClass mutableClass, MethodNode constructor) {
            for (AbstractInsnNode insn : constructor.instructions.toArray()) {
                if (insn.getOpcode() == Opcodes.INVOKESPECIAL && "<init>".equals(((MethodInsnNode) insn).name)) {
                    AbstractInsnNode dup = previous(insn);
                    if (dup.getOpcode() == Opcodes.DUP && "()V".equals(((MethodInsnNode) insn).desc)
                            && ((MethodInsnNode) insn).owner.equals(mutableClass.classNode.superName)
                            && previous(dup).getOpcode() == Opcodes.ALOAD && ((VarInsnNode) previous(dup)).var == 0) {
                        constructor.instructions.remove(dup);
                        constructor.instructions.insert(insn, new VarInsnNode(Opcodes.ALOAD, 0));
                    }
                    break;
                }
            }
            super.instrumentConstructor(mutableClass, constructor);
        }

        /** The instruction before, past labels and line numbers. */
        private static AbstractInsnNode previous(AbstractInsnNode insn) {
            do {
                insn = insn.getPrevious();
            } while (insn.getOpcode() < 0);
            return insn;
        }
    }

    /** The SDK's start: the network answers with the configuration it has for this device. */
    @Implements(AppLovinSdk.class)
    public static class Sdk {
        private boolean initialized;
        private String sdkKey;

        @Implementation
        protected void initialize(AppLovinSdkInitializationConfiguration configuration,
                                  AppLovinSdk.SdkInitializationListener listener) {
            sdkKey = configuration.getSdkKey();
            PlayStoreBilling.later(() -> {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new Configuration());
                }
            });
        }

        @Implementation
        protected boolean isInitialized() {
            return initialized;
        }

        /** The key the SDK was initialized with. */
        @Implementation
        protected String getSdkKey() {
            return sdkKey;
        }
    }

    private static class Configuration implements AppLovinSdkConfiguration {
        @Override public ConsentFlowUserGeography getConsentFlowUserGeography() { return ConsentFlowUserGeography.UNKNOWN; }
        @Override public String getCountryCode() { return Locale.getDefault().getCountry(); }
        @Override public List<String> getEnabledAmazonAdUnitIds() { return Collections.emptyList(); }
        @Override public boolean isTestModeEnabled() { return false; }
        @Override public ConsentDialogState getConsentDialogState() { return ConsentDialogState.UNKNOWN; }
    }

    /** A rewarded ad unit: loads from the network and shows what it loaded, once. */
    @Implements(MaxRewardedAd.class)
    public static class RewardedAd {
        @RealObject private MaxRewardedAd real;
        private MaxRewardedAdListener listener;
        private MaxAdRevenueListener revenueListener;
        private MaxAdRequestListener requestListener;
        private boolean loaded;

        @Implementation
        protected void setListener(MaxRewardedAdListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setRevenueListener(MaxAdRevenueListener listener) {
            revenueListener = listener;
        }

        @Implementation
        protected void setRequestListener(MaxAdRequestListener listener) {
            requestListener = listener;
        }

        @Implementation
        protected void loadAd() {
            String unit = real.getAdUnitId();
            PlayStoreBilling.later(() -> {
                if (requestListener != null) {
                    requestListener.onAdRequestStarted(unit);
                }
                if (takeUnfilled()) {
                    listener.onAdLoadFailed(unit, new MaxErrorImpl(MaxErrorCode.NO_FILL, "No Fill"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(new Ad(unit, null));
                }
            });
        }

        @Implementation
        protected boolean isReady() {
            return loaded;
        }

        @Implementation
        protected void showAd(String placement) {
            Ad ad = new Ad(real.getAdUnitId(), placement);
            boolean ready = loaded;
            loaded = false;
            PlayStoreBilling.later(() -> {
                if (!ready) {
                    listener.onAdDisplayFailed(ad, new MaxErrorImpl(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Ad not ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                listener.onUserRewarded(ad, MaxRewardImpl.createDefault());
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                listener.onAdHidden(ad);
            });
        }
    }

    /** A rewarded ad the network filled for a unit, shown at a placement once it is shown. */
    private static class Ad implements MaxAd {
        private final String unit;
        private final String placement;

        Ad(String unit, String placement) {
            this.unit = unit;
            this.placement = placement;
        }

        @Override public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
        @Override public AppLovinSdkUtils.Size getSize() { return MaxAdFormat.REWARDED.getSize(); }
        @Override public String getAdUnitId() { return unit; }
        @Override public String getNetworkName() { return "AppLovin"; }
        @Override public String getNetworkPlacement() { return unit; }
        @Override public String getPlacement() { return placement; }
        @Override public MaxAdWaterfallInfo getWaterfall() { return null; }
        @Override public long getRequestLatencyMillis() { return 0L; }
        @Override public String getCreativeId() { return null; }
        @Override public double getRevenue() { return REVENUE; }
        @Override public String getRevenuePrecision() { return "exact"; }
        @Override public String getDspName() { return null; }
        @Override public String getDspId() { return null; }
        @Override public String getAdValue(String key) { return null; }
        @Override public String getAdValue(String key, String defaultValue) { return defaultValue; }
        @Override public MaxNativeAd getNativeAd() { return null; }
        @Override public String getAdReviewCreativeId() { return null; }
    }
}
