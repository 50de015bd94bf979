// Stand-in for the Fabric loader and API (the host, which no registry serves): only what the mod and the console host call.
package net.fabricmc.api;

/** A mod's main entrypoint, named under entrypoints.main in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
