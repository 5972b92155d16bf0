// Stand-in: Minecraft's MessageSignature.
package net.minecraft.network.chat;

public record MessageSignature() {
}
