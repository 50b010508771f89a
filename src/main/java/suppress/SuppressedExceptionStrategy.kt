package suppress


open class SuppressedExceptionStrategy {

    fun addSuppressed(cause: Throwable, exception: Throwable) {
        // supported since Android KitKat
        val sdkLevel = SdkVersion.SDK_INT
        // An unknown level (null) counts as supported; only a known level below 19 takes the
        // no-op path.
        if (sdkLevel != null && sdkLevel < 19) {
        } else {
            cause.addSuppressed(exception)
        }
    }

    object SdkVersion {
        /**
         * Read by reflection so this also loads off Android, where the lookup fails and the value
         * is null. Zero or negative readings count as unknown too.
         */
        val SDK_INT: Int? = run {
            try {
                val buildClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildClass.getField("SDK_INT")
                sdkIntField.get(null) as? Int
            } catch (e: Throwable) {
                null
            }
        }.let { sdkInt ->
            if (sdkInt == null || sdkInt <= 0) null else sdkInt
        }
    }
}
