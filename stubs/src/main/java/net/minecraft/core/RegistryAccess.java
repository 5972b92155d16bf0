// Stand-in: Minecraft's RegistryAccess.
package net.minecraft.core;

public class RegistryAccess {
}
