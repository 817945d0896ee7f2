// Stand-in for the ad SDK's gateway protocol message (not served): the native configuration that
// KoinModule.defaultNativeConfiguration gives the session repository.
package gateway.v1

class NativeConfigurationOuterClass {
    class NativeConfiguration
}
