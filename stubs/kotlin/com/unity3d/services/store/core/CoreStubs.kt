// Stand-in for the Unity Ads SDK (not served): the com.unity3d.services.store.core types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.services.store.core

import com.unity3d.services.store.StoreWebViewEventSender

class StoreEventListenerFactory(storeWebViewEventSender: StoreWebViewEventSender)
