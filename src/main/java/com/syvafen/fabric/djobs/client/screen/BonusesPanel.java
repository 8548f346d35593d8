/*
 * Builds the scrollable bonuses tab of the jobs screen from client-side player data. origins()
 * turns each levelled skill and each job with unlocked talents into an Origin that holds its
 * bonuses and, if the server settings stop it from applying, a reason. list() applies the current
 * filter to those origins. totalCards() then merges the bonuses of the applying origins by keyOf
 * into Totals and shows them as one card per Category. sourcesCard() follows with one row for each
 * shown origin. The filter is instance state, so a tab click changes it and the refresh callback
 * rebuilds the panel with the new value.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.tree.ArrowSavingBonus;
import com.syvafen.fabric.djobs.job.tree.AttributeBonus;
import com.syvafen.fabric.djobs.job.tree.DurabilitySavingBonus;
import com.syvafen.fabric.djobs.job.tree.ExtraDropsBonus;
import com.syvafen.fabric.djobs.job.tree.ExtraMobDropsBonus;
import com.syvafen.fabric.djobs.job.tree.JobXpBonus;
import com.syvafen.fabric.djobs.job.tree.LootingBonus;
import com.syvafen.fabric.djobs.job.tree.PotionDurationBonus;
import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.syvafen.fabric.djobs.job.tree.TreeNode;
import com.syvafen.fabric.djobs.job.tree.VanillaXpBonus;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillMilestone;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;

public final class BonusesPanel {

    /**
     * Keeps the scroll position under the "bonuses" key, so the view is not reset when refresh
     * rebuilds the panel.
     */
    private final UiParts.ScrollMemory scrolls;
    /**
     * Read on every list() call, so the available width is taken at build time.
     */
    private final IntSupplier width;
    // rebuilds the panel after the filter changes
    private final Runnable refresh;
    /**
     * Frame and mark colour for job talent origins; skill origins use SKILL_AQUA. Both also colour
     * the filter tab marks.
     */
    private static final int TALENT_GOLD = 0xFFAA00;
    private static final int SKILL_AQUA = 0x55FFFF;

    public BonusesPanel(UiParts.ScrollMemory scrolls, IntSupplier width, Runnable refresh) {
        this.scrolls = scrolls;
        this.width = width;
        this.refresh = refresh;
    }

    // where a bonus comes from
    private record Origin(boolean skill, class_1792 icon, class_2561 name, class_2561 detail, class_2561 notApplying,
        class_2960 job, List<TreeBonus> bonuses) {
    }

    /**
     * Starts from the supplied width minus 16 and then 8 more; the 8 matches the right padding of
     * the list. For example, a width of 300 gives 276. With no origins at all, an empty state is
     * returned instead and the filter bar is not shown.
     */
    public Component list() {
        int contentWidth = width.getAsInt() - 16 - 8;
        List<Origin> origins = origins();

        if (origins.isEmpty()) {
            return UiParts.emptyState(class_1802.field_8137, class_2561.method_43471("screen.djobs.bonuses.none.title"),
                class_2561.method_43471("screen.djobs.bonuses.none"), contentWidth, true);
        }

        FlowLayout list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(6).padding(Insets.right(8));

        list.child(filters());

        // ALL keeps every origin. Otherwise an origin is kept when its skill flag matches whether
        // the filter is SKILLS, so JOBS keeps only talent origins. Totals are computed from the
        // filtered list, so they change with the filter.
        List<Origin> shown = origins.stream()
            .filter(o -> filter == Filter.ALL || o.skill() == (filter == Filter.SKILLS))
            .toList();
        totalCards(shown, contentWidth).forEach(list::child);
        // When the filter hides every origin, totalCards still returns its "none active" card, but
        // the sources card is left out.
        if (!shown.isEmpty()) {
            list.child(sourcesCard(shown, contentWidth));
        }

        return scrolls.create("bonuses", list);
    }

    /**
     * Skill origins are added before job origins, and that order carries through to the icons and
     * source rows. A notApplying value of null means the origin counts toward totals.
     */
    private static List<Origin> origins() {
        PlayerData data = ClientJobData.player();
        ServerSettings settings = ClientJobData.settings();
        List<Origin> origins = new ArrayList<>();

        for (var entry : ClientJobData.skills().entrySet()) {
            SkillDefinition skill = entry.getValue();
            // The stored level is capped at the skill's maximum, so a level above it adds no extra
            // scaled bonus.
            int level = Math.min(data.getSkillLevel(entry.getKey()), skill.maxLevel());
            if (level <= 0) {
                continue;
            }
            List<TreeBonus> bonuses = new ArrayList<>();
            // Per-level bonuses are scaled by the capped level, and every milestone reached at
            // that level adds its bonuses unscaled on top.
            skill.perLevel().forEach(bonus -> bonuses.add(bonus.scale(level)));
            for (SkillMilestone milestone : skill.reachedMilestones(level)) {
                bonuses.addAll(milestone.bonuses());
            }
            // Skill origins have no job id. This makes their job XP bonuses merge under the "*"
            // key in keyOf.
            origins.add(new Origin(true, skill.icon(),
                SkillDefinition.displayName(entry.getKey(), skill).method_27661().method_54663(skill.color()),
                class_2561.method_43469("screen.djobs.skill.level_short", level, skill.maxLevel()),
                settings.skillsEnabled() ? null :
                    class_2561.method_43471("screen.djobs.bonuses.skills_off"),
                null, bonuses));
        }

        for (var entry : ClientJobData.jobs().entrySet()) {
            JobProgress progress = data.getJobs().get(entry.getKey());
            // Jobs the player has no progress in are skipped, and so are jobs with no unlocked
            // talent nodes.
            if (progress == null) {
                continue;
            }
            JobDefinition job = entry.getValue();
            List<TreeBonus> bonuses = new ArrayList<>();
            int talents = 0;
            for (TreeNode node : job.tree()) {
                if (progress.isUnlocked(node.id())) {
                    talents++;
                    bonuses.addAll(node.bonuses());
                }
            }
            if (talents == 0) {
                continue;
            }

            // Disabled bonuses take priority over the active-job rule. The not-in-job reason
            // appears only when the job is inactive and the settings require an active job for
            // talent bonuses.
            class_2561 why = !settings.bonusesEnabled()
                ? class_2561.method_43471("screen.djobs.bonuses.talents_off")
                : !progress.isActive() && settings.talentBonusesNeedActiveJob()
                ? class_2561.method_43471("screen.djobs.bonuses.not_in_job")
                : null;
            origins.add(new Origin(false, job.icon(),
                JobDefinition.displayName(entry.getKey(), job).method_27661().method_54663(job.color()),
                class_2561.method_43469("screen.djobs.bonuses.talents_count", talents),
                why, entry.getKey(), bonuses));
        }

        return origins;
    }

    // bonuses are grouped by what they do for the player
    private enum Category {
        SURVIVAL("❤", 0xE04848),
        COMBAT("⚔", 0xFF8A3D),
        WORK("⚒", 0xFFAA00),
        MOVEMENT("➜", 0x55AAFF),
        LOOT("❖", 0xC77DFF),
        EXPERIENCE("⬆", 0x7CFC00);

        final String symbol;
        final int color;

        Category(String symbol, int color) {
            this.symbol = symbol;
            this.color = color;
        }

        /**
         * Builds a translation key from the lower-cased constant name, for example COMBAT gives
         * "screen.djobs.bonuses.category.combat".
         */
        String key() {
            return "screen.djobs.bonuses.category." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Matches attribute registry ids exactly. Any id not listed, including the empty string used
     * for an unregistered attribute, falls into SURVIVAL.
     */
    private static Category categoryOf(String attribute) {
        return switch (attribute) {
            case "minecraft:generic.attack_damage", "minecraft:generic.attack_speed",
                 "minecraft:generic.attack_knockback", "minecraft:player.entity_interaction_range" -> Category.COMBAT;

            case "minecraft:player.block_break_speed", "minecraft:player.mining_efficiency",
                 "minecraft:player.block_interaction_range", "minecraft:player.submerged_mining_speed" -> Category.WORK;

            case "minecraft:generic.movement_speed", "minecraft:generic.step_height",
                 "minecraft:player.sneaking_speed", "minecraft:generic.water_movement_efficiency",
                 "minecraft:generic.jump_strength" -> Category.MOVEMENT;

            case "minecraft:generic.luck" -> Category.LOOT;

            // everything else
            default -> Category.SURVIVAL;
        };
    }

    /**
     * Holds the running sum for one keyOf key. parts keeps each contributing origin's own sum in
     * first-seen order, and that order drives both the icons and the breakdown lines.
     */
    private static final class Total {
        TreeBonus bonus;
        Category category;
        class_2960 job; // only set for job XP bonuses
        final Map<Origin, TreeBonus> parts = new LinkedHashMap<>();
    }

    /**
     * Bonuses that share a key are summed together. An attribute key includes its operation, so
     * the same attribute under different operations stays in separate totals. Drop and durability
     * keys include their target, with "*" when there is none.
     */
    private static String keyOf(TreeBonus bonus, Origin origin) {
        return switch (bonus) {
            case AttributeBonus a ->
                "attr:" + a.attribute().method_40230().map(k -> k.method_29177().toString()).orElse("?") + ":" + a.operation();
            case ExtraDropsBonus d -> "drops:" + d.target();
            case ExtraMobDropsBonus m -> "mobdrops:" + m.target().map(Object::toString).orElse("*");
            case LootingBonus l -> "looting";
            case ArrowSavingBonus a -> "arrows";
            case DurabilitySavingBonus d -> "durability:" + d.target().map(Object::toString).orElse("*");
            case VanillaXpBonus v -> "vanillaxp";
            case PotionDurationBonus p -> "potion";
            // A talent's job XP bonus is keyed by its job id, while a skill's uses "*". This way
            // XP for one job is never mixed with XP that applies to every job.
            case JobXpBonus x -> "jobxp:" + (origin.job() == null ? "*" : origin.job()); // job XP totals are kept per job
        };
    }

    /**
     * An attribute with no registry key maps through the empty string to SURVIVAL. Every other
     * bonus type has a fixed category.
     */
    private static Category categoryOf(TreeBonus bonus) {
        return switch (bonus) {
            case AttributeBonus a -> categoryOf(a.attribute().method_40230().map(k -> k.method_29177().toString()).orElse(""));
            case ExtraDropsBonus d -> Category.LOOT;
            case ExtraMobDropsBonus m -> Category.LOOT;
            case LootingBonus l -> Category.LOOT;
            case ArrowSavingBonus a -> Category.COMBAT;
            case DurabilitySavingBonus d -> Category.WORK;
            case VanillaXpBonus v -> Category.EXPERIENCE;
            case PotionDurationBonus p -> Category.SURVIVAL;
            case JobXpBonus x -> Category.EXPERIENCE;
        };
    }

    // sums two bonuses of the same kind; arrow saving caps at 100%, durability saving at 90%
    private static TreeBonus add(TreeBonus sum, TreeBonus bonus) {
        if (sum == null) {
            return bonus;
        }
        return switch (bonus) {
            // The attribute and operation come from the newer bonus, which matches the sum because
            // both are part of the key.
            case AttributeBonus a -> new AttributeBonus(a.attribute(), ((AttributeBonus) sum).amount() + a.amount(), a.operation());
            case ExtraDropsBonus d -> new ExtraDropsBonus(d.target(), ((ExtraDropsBonus) sum).chance() + d.chance());
            case ExtraMobDropsBonus m -> new ExtraMobDropsBonus(m.target(), ((ExtraMobDropsBonus) sum).chance() + m.chance());
            case LootingBonus l -> new LootingBonus(((LootingBonus) sum).levels() + l.levels());
            case ArrowSavingBonus a -> new ArrowSavingBonus(Math.min(1.0, ((ArrowSavingBonus) sum).chance() + a.chance()));
            case DurabilitySavingBonus d -> new DurabilitySavingBonus(d.target(), Math.min(0.9, ((DurabilitySavingBonus) sum).chance() + d.chance()));
            case VanillaXpBonus v -> new VanillaXpBonus(((VanillaXpBonus) sum).percent() + v.percent());
            case PotionDurationBonus p -> new PotionDurationBonus(((PotionDurationBonus) sum).percent() + p.percent());
            case JobXpBonus x -> new JobXpBonus(((JobXpBonus) sum).percent() + x.percent());
        };
    }

    // adds up the bonuses of every applying origin, one card per category
    private List<FlowLayout> totalCards(List<Origin> origins, int contentWidth) {
        Map<String, Total> totals = new LinkedHashMap<>();

        for (Origin origin : origins) {
            // Origins with a reason add nothing here, though they still appear in the sources
            // card.
            if (origin.notApplying() != null) {
                continue; // not applying, so it adds nothing
            }
            for (TreeBonus bonus : origin.bonuses()) {
                Total total = totals.computeIfAbsent(keyOf(bonus, origin), k -> new Total());
                // Assigning the category again on each bonus is harmless, because every bonus
                // under a key maps to the same category.
                total.category = categoryOf(bonus);
                total.bonus = add(total.bonus, bonus);
                if (bonus instanceof JobXpBonus) {
                    // For a "*" job XP total, origin.job() is null, and totalRow uses that null to
                    // add the every-job note.
                    total.job = origin.job();
                }
                // When one origin gives several bonuses with the same key, they are summed into
                // its single part. That origin therefore shows one icon rather than several.
                total.parts.merge(origin, bonus, BonusesPanel::add);
            }
        }

        List<FlowLayout> cards = new ArrayList<>();
        // When no applying origin has any bonus, a single grey card explains this instead of
        // category cards.
        if (totals.isEmpty()) {
            FlowLayout card = UiParts.card(Sizing.fill(100), 0x808080);
            card.child(UiParts.label(class_2561.method_43471("screen.djobs.bonuses.none_active")
                .method_27692(class_124.field_1080)).maxWidth(contentWidth - 20));
            cards.add(card);
            return cards;
        }

        // Walking Category.values() rather than the map gives a fixed card order and leaves out
        // empty categories.
        for (Category category : Category.values()) {
            List<Total> inCategory = totals.values().stream().filter(t -> t.category == category).toList();
            if (inCategory.isEmpty()) {
                continue;
            }
            FlowLayout card = UiParts.card(Sizing.fill(100), category.color);
            card.gap(2);
            card.child(UiParts.label(class_2561.method_43470(category.symbol + " ").method_54663(Theme.color(category.color))
                .method_10852(class_2561.method_43471(category.key()).method_27695(class_124.field_1065, class_124.field_1067))));
            for (Total total : inCategory) {
                card.child(totalRow(total, contentWidth, category.color));
            }
            cards.add(card);
        }
        return cards;
    }

    private FlowLayout totalRow(Total total, int contentWidth, int color) {
        class_327 font = class_310.method_1551().field_1772;
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        row.gap(5).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
        // A translucent row background: dark on the light theme, light on the dark theme.
        row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));

        class_5250 text = class_2561.method_43473()
            .method_10852(total.bonus.amountText().method_27661().method_27695(class_124.field_1060, class_124.field_1067))
            .method_10852(class_2561.method_43470(" ").method_10852(total.bonus.label()));

        // Only skill job XP totals reach this branch, since talent totals always carry a job id.
        if (total.bonus instanceof JobXpBonus && total.job == null) {
            text.method_10852(class_2561.method_43470(" · ").method_27692(class_124.field_1063))
                .method_10852(class_2561.method_43471("screen.djobs.bonuses.every_job").method_27692(class_124.field_1080));
        }

        // Each origin icon takes 16 pixels (a 14-pixel box plus a 2-pixel gap), and the rest of
        // the fixed 30 is left for spacing. With a content width of 276 and three parts, that
        // leaves 276 - 30 - 48 = 198 for the text before fitToWidth shortens it.
        int textWidth = contentWidth - 30 - total.parts.size() * 16;
        row.child(UiParts.label(UiParts.fitToWidth(text, textWidth, font))
            .tooltip(UiParts.wrappedTooltip(breakdown(total), 220)));

        row.child(UiParts.hSpacer());

        FlowLayout icons = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        icons.gap(2);
        // Each icon's tooltip shows only that origin's share, while the full breakdown is on the
        // text label.
        total.parts.forEach((origin, part) -> icons.child(originIcon(origin)
            .tooltip(List.of(mark(origin).method_27661().method_10852(origin.name()), part.describe()))));
        row.child(icons);
        return row;
    }

    /**
     * The 14-pixel box with 1 pixel of padding leaves exactly 12 pixels for the item icon. The
     * fill ORs a 0x30 alpha into the frame colour, and the outline uses the same colour fully
     * opaque.
     */
    private static FlowLayout originIcon(Origin origin) {
        int frame = origin.skill() ? SKILL_AQUA : TALENT_GOLD;
        FlowLayout box = Containers.horizontalFlow(Sizing.fixed(14), Sizing.fixed(14));
        box.padding(Insets.of(1));
        box.surface(Surface.flat(0x30000000 | frame).and(Surface.outline(0xFF000000 | Theme.color(frame))));
        box.child(Components.item(new class_1799(origin.icon())).sizing(Sizing.fixed(12), Sizing.fixed(12)));
        return box;
    }

    private enum Filter { ALL, JOBS, SKILLS }

    /**
     * Kept on the instance rather than passed in, so it survives the rebuild triggered by refresh.
     * A new panel starts at ALL.
     */
    private Filter filter = Filter.ALL;

    private FlowLayout filters() {
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        bar.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        for (Filter f : Filter.values()) {
            class_5250 label = switch (f) {
                case ALL -> class_2561.method_43471("screen.djobs.bonuses.filter.all");
                case JOBS -> class_2561.method_43473()
                    .method_10852(class_2561.method_43470("★ ").method_54663(Theme.color(TALENT_GOLD)))
                    .method_10852(class_2561.method_43471("screen.djobs.bonuses.filter.jobs"));
                case SKILLS -> class_2561.method_43473()
                    .method_10852(class_2561.method_43470("✦ ").method_54663(Theme.color(SKILL_AQUA)))
                    .method_10852(class_2561.method_43471("screen.djobs.bonuses.filter.skills"));
            };
            // The tab's click handler does not change state directly. It gives the client a
            // Runnable that sets the filter and then calls refresh, so the rebuilt list reads the
            // new value.
            bar.child(UiParts.tab(label, f == filter, () -> class_310.method_1551().method_18858(() -> {
                filter = f;
                refresh.run();
            })));
        }
        return bar;
    }

    // the total, followed by what each origin contributes to it
    private static List<class_2561> breakdown(Total total) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(total.bonus.describe());
        lines.add(class_2561.method_43471("screen.djobs.bonuses.comes_from").method_27692(class_124.field_1065));
        total.parts.forEach((origin, part) -> lines.add(mark(origin).method_27661()
            .method_10852(origin.name())
            .method_10852(class_2561.method_43470("   ").method_10852(part.amountText()).method_27692(class_124.field_1060))));
        return lines;
    }

    /**
     * Skills get an aqua ✦ and talents a gold ★, the same marks used on the filter tabs.
     */
    private static class_2561 mark(Origin origin) {
        return class_2561.method_43470(origin.skill() ? "✦ " : "★ ")
            .method_27692(origin.skill() ? class_124.field_1075 : class_124.field_1065);
    }

    /**
     * Lists every shown origin, including those that don't apply. Those have their name greyed out
     * and their reason shown in red, fitted to half the content width.
     */
    private FlowLayout sourcesCard(List<Origin> origins, int contentWidth) {
        FlowLayout card = UiParts.card(Sizing.fill(100), 0x808080);
        card.gap(2);
        card.child(UiParts.label(class_2561.method_43471("screen.djobs.bonuses.sources")
            .method_27695(class_124.field_1065, class_124.field_1067)));

        class_327 font = class_310.method_1551().field_1772;
        for (Origin origin : origins) {
            boolean applies = origin.notApplying() == null;

            FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
            row.gap(5).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
            row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));

            row.child(originIcon(origin));
            // The name is copied before bold is added, so the style of the stored Origin name is
            // left untouched.
            class_5250 name = (applies ? origin.name() : origin.name().method_27661().method_27692(class_124.field_1063))
                .method_27661().method_27692(class_124.field_1067);
            row.child(UiParts.label(name));
            row.child(UiParts.label(origin.detail().method_27661().method_27692(class_124.field_1080)));

            row.child(UiParts.hSpacer());
            if (!applies) {
                row.child(UiParts.label(UiParts.fitToWidth(origin.notApplying().method_27661()
                    .method_27692(class_124.field_1061), contentWidth / 2, font)));
            }

            // one tooltip per row, listing every bonus of the origin
            List<class_2561> tooltip = new ArrayList<>();
            tooltip.add(mark(origin).method_27661().method_10852(origin.name()));
            // Lists all of the origin's raw bonuses, not merged ones, and lists them even when the
            // origin is not applying.
            origin.bonuses().forEach(bonus -> tooltip.add(class_2561.method_43470("  ").method_10852(bonus.describe())));
            if (!applies) {
                tooltip.add(origin.notApplying().method_27661().method_27692(class_124.field_1061));
            }
            row.tooltip(UiParts.wrappedTooltip(tooltip, 220));
            card.child(row);
        }
        return card;
    }
}
