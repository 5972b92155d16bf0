// Stand-in: Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientLevel {
    /**
     * Always empty here, unlike the game's registries.
     */
    private final RegistryAccess registries = new RegistryAccess();

    public RegistryAccess registryAccess() {
        return registries;
    }
}
