/*
 * Holds swappable static callbacks that shared code calls to open client screens; each starts as a
 * no-op, so calls made before client setup replaces them do nothing.
 */
package dev.zalveto.client;

import dev.zalveto.battle.BattleView;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class ClientGateway {
   public static BiConsumer<Boolean, List<String>> packHandler = (limited, cards) -> {
   };
   public static Consumer<String> inspectHandler = id -> {
   };
   public static Consumer<BattleView> battleHandler = battle -> {
   };
   public static void openPack(boolean limited, List<String> cards) {
      packHandler.accept(limited, cards);
   }

   public static void inspect(String card) {
      inspectHandler.accept(card);
   }

   private ClientGateway() {
   }
}
