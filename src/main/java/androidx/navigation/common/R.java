package androidx.navigation.common;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int NavAction_android_id = 0;
        public static final int NavAction_destination = 1;
        public static final int NavAction_enterAnim = 2;
        public static final int NavAction_exitAnim = 3;
        public static final int NavAction_launchSingleTop = 4;
        public static final int NavAction_popEnterAnim = 5;
        public static final int NavAction_popExitAnim = 6;
        public static final int NavAction_popUpTo = 7;
        public static final int NavAction_popUpToInclusive = 8;
        public static final int NavAction_popUpToSaveState = 9;
        public static final int NavAction_restoreState = 10;

        public static final int NavArgument_android_name = 0;
        public static final int NavArgument_android_defaultValue = 1;
        public static final int NavArgument_argType = 2;
        public static final int NavArgument_nullable = 3;

        public static final int NavDeepLink_android_autoVerify = 0;
        public static final int NavDeepLink_action = 1;
        public static final int NavDeepLink_mimeType = 2;
        public static final int NavDeepLink_uri = 3;

        public static final int NavGraphNavigator_startDestination = 0;

        public static final int Navigator_android_id = 1;
        public static final int Navigator_android_label = 0;
        public static final int Navigator_route = 2;

        public static final int[] NavAction = new int[] {
                android.R.attr.id,
                R.attr.destination,
                R.attr.enterAnim,
                R.attr.exitAnim,
                R.attr.launchSingleTop,
                R.attr.popEnterAnim,
                R.attr.popExitAnim,
                R.attr.popUpTo,
                R.attr.popUpToInclusive,
                R.attr.popUpToSaveState,
                R.attr.restoreState
        };

        public static final int[] NavArgument = new int[] {
                android.R.attr.name,
                android.R.attr.defaultValue,
                R.attr.argType,
                R.attr.nullable
        };

        public static final int[] NavDeepLink = new int[] {
                android.R.attr.autoVerify,
                R.attr.action,
                R.attr.mimeType,
                R.attr.uri
        };

        public static final int[] NavGraphNavigator = new int[] {
                R.attr.startDestination
        };

        public static final int[] Navigator = new int[] {
                android.R.attr.label,
                android.R.attr.id,
                R.attr.route
        };

        private styleable() {}
    }

    public static final class attr {
        public static final int action = 0x7f040003;
        public static final int argType = 0x7f040043;
        public static final int destination = 0x7f040196;
        public static final int enterAnim = 0x7f0401cf;
        public static final int exitAnim = 0x7f0401d7;
        public static final int launchSingleTop = 0x7f0402c9;
        public static final int mimeType = 0x7f040380;
        public static final int nullable = 0x7f0403c0;
        public static final int popEnterAnim = 0x7f0403fa;
        public static final int popExitAnim = 0x7f0403fb;
        public static final int popUpTo = 0x7f0403fc;
        public static final int popUpToInclusive = 0x7f0403fd;
        public static final int popUpToSaveState = 0x7f0403fe;
        public static final int restoreState = 0x7f040424;
        public static final int route = 0x7f04042d;
        public static final int startDestination = 0x7f0404dc;
        public static final int uri = 0x7f0405c1;

        private attr() {}
    }
}
