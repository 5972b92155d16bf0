// Stand-in: Minecraft's client start, as a console client. The stand-in loader loads the mods and the
// client joins a stand-in world; then it takes one action a line from standard input (see the README)
// and prints what the player sees.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.*;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.chat.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.*;

public final class Main {
    private static volatile boolean inputEnded;

    public static void main(String[] args) throws Exception {
        // Only the exact pair --gameDir <dir> is read, while the game's Main takes many options in
        // any order.
        if (args.length == 2 && args[0].equals("--gameDir")) {
            FabricLoader.gameDir = Path.of(args[1]);
        }
        ModLoader.startClient();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        System.out.println("Joined the stand-in world.");
        Thread.ofPlatform().daemon().start(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; Thread.sleep(1000)) {
                    String action = line.strip();
                    minecraft.execute(() -> act(minecraft, action));
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            inputEnded = true;
        });
        String shown = "";
        // Actions come at a player's pace; the client stops once the input has ended and all is quiet.
        while (minecraft.runTask(1500) || !inputEnded) {
            if (!shown.equals(shown = show(minecraft))) {
                System.out.print(shown);
            }
        }
        System.out.print(shown);
        System.exit(0);
    }

    private static void act(Minecraft minecraft, String line) {
        System.out.println("> " + line);
        minecraft.gui.hud.tick();
        String[] words = line.split(" ", 3);
        List<Component> chat = minecraft.gui.hud.getChat().getTrimmedMessages();
        Screen open = minecraft.gui.screen;
        try {
            switch (words[0]) {
                case "server" -> {
                    for (String text : line.substring(7).split("\\|")) {
                        minecraft.gui.hud.getChat().addMessage(Component.literal(text.strip()), null,
                                GuiMessageSource.SYSTEM_SERVER, GuiMessageTag.systemSinglePlayer());
                    }
                }
                case "click" -> {
                    Component clicked = chat.get(chat.size() - Integer.parseInt(words[1]));
                    for (Component part : clicked.getSiblings().isEmpty() ? List.of(clicked) : clicked.getSiblings()) {
                        if (part.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run) {
                            Screen.clickCommandAction(minecraft.player, run.command(), open);
                        }
                    }
                }
                case "chat" -> minecraft.gui.setScreen(new ChatScreen());
                case "type" -> ((EditBox) open.children().stream().filter(w -> w instanceof EditBox).toList()
                        .get(Integer.parseInt(words[1]) - 1)).setValue(words.length > 2 ? words[2] : "");
                case "press" -> open.children().stream().filter(w -> w.getMessage().getString().startsWith(line.substring(6)))
                        .findFirst().orElseThrow().onPress();
                case "modmenu" -> minecraft.gui.setScreen(FabricLoader.getInstance()
                        .getEntrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory().create(open));
                case "close" -> open.onClose();
                default -> minecraft.player.sendCommand(line.replaceFirst("^/", ""));
            }
        } catch (Exception e) {
            System.out.println("Cannot do that: " + e);
        }
    }

    private static String show(Minecraft minecraft) {
        List<Component> chat = minecraft.gui.hud.getChat().getTrimmedMessages();
        StringBuilder text = new StringBuilder("--- chat ---\n");
        for (int i = chat.size() - 1; i >= 0; i--) {
            text.append(chat.size() - i).append(") ").append(chat.get(i).getString()).append('\n');
        }
        Screen screen = minecraft.gui.screen;
        if (screen != null) {
            text.append("--- screen: ").append(screen.getTitle().getString()).append(" ---\n");
            screen.children().forEach(w -> text.append(w == screen.getFocused() ? "* " : "  ").append(w).append('\n'));
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            text.append("  drawn: ").append(String.join(", ", graphics.drawn)).append('\n');
        }
        return text.toString();
    }
}
