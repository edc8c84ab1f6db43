/*
 * Robolectric shadow for NsdManager that keeps its state in static fields the tests read and drive
 * directly. Registering reports success at once, and discovery only stores the listener, so a test
 * calls onServiceFound itself. Unregistering and stopping just clear the matching field without
 * calling back. Because the fields are static, they persist from one test to the next until they
 * are replaced.
 */
package com.solviza.dev;

import android.net.nsd.INsdManager;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * Stands in for the DNS-SD daemon: keeps what is registered and the discovery listener, and
 * resolves every service to 127.0.0.1:40818.
 */
@Implements(NsdManager.class)
public class ShadowNsdManager {

    public static NsdServiceInfo registered;
    public static NsdManager.DiscoveryListener discovery;

    @Implementation
    protected void __constructor__(Context context, INsdManager service) {
    }

    @Implementation
    protected void registerService(NsdServiceInfo serviceInfo, int protocolType, NsdManager.RegistrationListener listener) {
        registered = serviceInfo;
        listener.onServiceRegistered(serviceInfo);
    }

    @Implementation
    protected void unregisterService(NsdManager.RegistrationListener listener) {
        registered = null;
    }

    @Implementation
    protected void discoverServices(String serviceType, int protocolType, NsdManager.DiscoveryListener listener) {
        discovery = listener;
        // Reported as started within the discoverServices call itself.
        listener.onDiscoveryStarted(serviceType);
    }

    @Implementation
    protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
        discovery = null;
    }

    @Implementation
    protected void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        serviceInfo.setHost(InetAddress.getLoopbackAddress());
        // TransferServiceTest sends to this same loopback port and the files are received, so a
        // resolved service points at the local receiver.
        serviceInfo.setPort(40818);
        listener.onServiceResolved(serviceInfo);
    }
}
