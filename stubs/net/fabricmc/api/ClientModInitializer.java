// Stand-in for Fabric Loader's client entrypoint, which no registry here serves.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
