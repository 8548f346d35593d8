/*
 * Builds the bonuses screen's scrollable content from the synced client data, as a filter bar, one
 * colour-coded card per category of combined bonus totals, and a card listing each contributing
 * job or skill. `origins()` turns skill levels and unlocked job talents into `Origin` records,
 * each with its own bonus list. `totalCards` groups those bonuses by `keyOf`, sums them with
 * `add`, and keeps each origin's share so that rows and tooltips can break every total down. The
 * `filter` field is the only mutable state and survives between `list()` calls. A tab click
 * changes it and then runs the `refresh` callback supplied by the caller.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.config.ServerSettings;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.tree.ArrowSavingBonus;
import com.syvafen.djobs.job.tree.AttributeBonus;
import com.syvafen.djobs.job.tree.DurabilitySavingBonus;
import com.syvafen.djobs.job.tree.ExtraDropsBonus;
import com.syvafen.djobs.job.tree.ExtraMobDropsBonus;
import com.syvafen.djobs.job.tree.JobXpBonus;
import com.syvafen.djobs.job.tree.LootingBonus;
import com.syvafen.djobs.job.tree.PotionDurationBonus;
import com.syvafen.djobs.job.tree.TreeBonus;
import com.syvafen.djobs.job.tree.TreeNode;
import com.syvafen.djobs.job.tree.VanillaXpBonus;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillMilestone;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.Component;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The totals plate: every bonus you currently get rolled up across your jobs {@code +} skills and
 * colour-coded by what it affects, with an icon row per total whose flags each name the job or skill
 * it comes from and how much it contributes. Reads straight off the synced client snapshot.
 */
public final class BonusesPanel {

    /**
     * Remembers scroll positions by name; `list()` registers its content under "bonuses".
     */
    private final UiParts.ScrollMemory scrolls;
    /**
     * Read on every `list()` call rather than cached, so a resized screen gets a freshly computed
     * content width.
     */
    private final IntSupplier width;
    private final Runnable refresh;
    private static final int TALENT_GOLD = 0xFFAA00;
    private static final int SKILL_AQUA = 0x55FFFF;

    /**
     * All three collaborators come from the owning screen. `refresh` is only run after a filter
     * tab changes `filter`.
     */
    public BonusesPanel(UiParts.ScrollMemory scrolls, IntSupplier width, Runnable refresh) {
        this.scrolls = scrolls;
        this.width = width;
        this.refresh = refresh;
    }

    /** One contributor: a job or a skill, which bonuses it gives (as currently applied), and whether they apply. */
    private record Origin(boolean skill, Item icon, net.minecraft.network.chat.Component name,
            net.minecraft.network.chat.Component detail, net.minecraft.network.chat.Component notApplying,
            ResourceLocation job, List<TreeBonus> bonuses) {}

    /**
     * Each call rebuilds the whole component tree from current client data and the current
     * `filter`. The empty-state screen is shown only when the player has no qualifying job or
     * skill at all, and in that case the filter bar is skipped too.
     */
    public Component list() {
        // For example, a width of 200 gives a content width of 176, which is then used for label
        // fitting throughout.
        int contentWidth = width.getAsInt() - 16 - 8;
        List<Origin> origins = origins();
        if (origins.isEmpty()) {
            return UiParts.emptyState(Items.NETHER_STAR,
                    net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.none.title"),
                    net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.none"),
                    contentWidth, true);
        }

        FlowLayout list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(6).padding(Insets.right(8));

        list.child(filters());
        // ALL keeps every origin. JOBS keeps origins with skill() false, and SKILLS keeps those
        // with skill() true, because the comparison is true only when skill() matches whether the
        // filter is SKILLS.
        List<Origin> shown = origins.stream()
                .filter(o -> filter == Filter.ALL || o.skill() == (filter == Filter.SKILLS)).toList();

        // This runs even when `shown` is empty: `totalCards` then finds no totals and adds the
        // grey "none active" card instead of category cards.
        totalCards(shown, contentWidth).forEach(list::child);
        if (!shown.isEmpty()) list.child(sourcesCard(shown, contentWidth));

        return scrolls.create("bonuses", list);
    }

    // ---------------------------------------------------------------------------------------------
    // The player's contributors.
    // ---------------------------------------------------------------------------------------------

    /** Snapshot of every job and skill the player currently feeds bonuses from. */
    private static List<Origin> origins() {
        // Skills are collected before jobs, so skill origins come first in the sources card and,
        // for a shared key, in each total's parts.
        PlayerData data = ClientJobData.player();
        ServerSettings settings = ClientJobData.settings();
        List<Origin> origins = new ArrayList<>();

        for (var entry : ClientJobData.skills().entrySet()) {
            SkillDefinition skill = entry.getValue();
            // The stored level is clamped to the skill's maximum, so a level above it scales
            // bonuses only as far as the cap. Skills at level 0 or below contribute no origin.
            int level = Math.min(data.getSkillLevel(entry.getKey()), skill.maxLevel());
            if (level <= 0) continue;
            List<TreeBonus> bonuses = new ArrayList<>();
            // Per-level bonuses scale by the level, while milestone bonuses below are added as
            // they are, unscaled. For example, at level 3 one per-level bonus becomes scale(3),
            // plus the bonuses of every milestone reached by level 3.
            skill.perLevel().forEach(b -> bonuses.add(b.scale(level)));
            for (SkillMilestone ms : skill.reachedMilestones(level)) bonuses.addAll(ms.bonuses());
            // Skill origins have a null job. `keyOf` relies on this to stack skill job-XP bonuses
            // under the shared "*" key. The reason is null while skills are enabled, which marks
            // the origin as applying.
            origins.add(new Origin(true, skill.icon(),
                    SkillDefinition.displayName(entry.getKey(), skill).copy().withColor(skill.color()),
                    net.minecraft.network.chat.Component.translatable("screen.djobs.skill.level_short",
                            level, skill.maxLevel()),
                    settings.skillsEnabled() ? null
                            : net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.skills_off"),
                    null, bonuses));
        }

        for (var entry : ClientJobData.jobs().entrySet()) {
            // Jobs the player has no progress record for are skipped entirely.
            JobProgress progress = data.getJobs().get(entry.getKey());
            if (progress == null) continue;
            JobDefinition job = entry.getValue();
            List<TreeBonus> bonuses = new ArrayList<>();
            int talents = 0;
            // Only unlocked tree nodes count. Their bonuses are concatenated without merging;
            // merging happens later in `totalCards`.
            for (TreeNode node : job.tree()) {
                if (!progress.isUnlocked(node.id())) continue;
                talents++;
                bonuses.addAll(node.bonuses());
            }
            // A job with progress but no unlocked talents shows nowhere, not even in the sources
            // card.
            if (talents == 0) continue;
            // Talents apply whenever the global flag is on, unless the bonuses-need-an-active-job
            // setting gates them behind the job being an active one.
            net.minecraft.network.chat.Component why = !settings.bonusesEnabled()
                    ? net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.talents_off")
                    : (!progress.isActive() && settings.talentBonusesNeedActiveJob())
                            ? net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.not_in_job")
                            : null;
            // Job origins carry their job id, which separates their job-XP totals per job in
            // `keyOf` and is copied onto `Total.job`.
            origins.add(new Origin(false, job.icon(),
                    JobDefinition.displayName(entry.getKey(), job).copy().withColor(job.color()),
                    net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.talents_count", talents),
                    why, entry.getKey(), bonuses));
        }
        return origins;
    }

    // ---------------------------------------------------------------------------------------------
    // Categories (the colour code).
    // ---------------------------------------------------------------------------------------------

    private enum Category {
        /**
         * Declaration order is the order in which category cards appear in `totalCards`, since it
         * iterates `values()`.
         */
        SURVIVAL("❤", 0xE04848), COMBAT("⚔", 0xFF8A3D),
        WORK("⚒", 0xFFAA00), MOVEMENT("➜", 0x55AAFF),
        LOOT("❖", 0xC77DFF), EXPERIENCE("⬆", 0x7CFC00);

        final String symbol;
        final int color;

        Category(String symbol, int color) { this.symbol = symbol; this.color = color; }

        /**
         * For example, SURVIVAL yields "screen.djobs.bonuses.category.survival", because the enum
         * name is lowercased with the root locale.
         */
        String key() { return "screen.djobs.bonuses.category." + name().toLowerCase(Locale.ROOT); }
    }

    /**
     * Maps an attribute id string to a category. Any id not listed, including the empty string
     * passed when an attribute has no registry key, falls back to SURVIVAL.
     */
    private static Category categoryOf(String attribute) {
        return switch (attribute) {
            case "minecraft:generic.attack_damage", "minecraft:generic.attack_speed",
                    "minecraft:generic.attack_knockback",
                    "minecraft:player.entity_interaction_range" -> Category.COMBAT;
            case "minecraft:generic.movement_speed", "minecraft:generic.step_height",
                    "minecraft:player.sneaking_speed", "minecraft:generic.water_movement_efficiency",
                    "minecraft:generic.jump_strength" -> Category.MOVEMENT;
            case "minecraft:player.block_break_speed", "minecraft:player.mining_efficiency",
                    "minecraft:player.block_interaction_range",
                    "minecraft:player.submerged_mining_speed" -> Category.WORK;
            case "minecraft:generic.luck" -> Category.LOOT;
            default -> Category.SURVIVAL;
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Aggregation: one total per bonus, with the per-origin contribution at hand for the breakdown.
    // ---------------------------------------------------------------------------------------------

    private static final class Total {
        /**
         * The running sum of every contribution with this total's key, built by `add`, starting
         * from null.
         */
        TreeBonus bonus;
        /**
         * Overwritten on each contribution. Bonuses sharing a key are of the same kind and, for
         * attributes, the same attribute, so the value stays the same.
         */
        Category category;
        /**
         * Set only for job-XP totals and taken from the last origin added. It stays null when only
         * skills feed the total, and `totalRow` then appends the "every job" note.
         */
        ResourceLocation job;
        /**
         * Each origin's own summed contribution, keyed by the `Origin` record, in the order
         * origins were first seen. Record equality means two origins with identical components
         * would share an entry.
         */
        final Map<Origin, TreeBonus> parts = new LinkedHashMap<>();
    }

    /** A stable identity for stacking: bonuses of the same kind and target show as one line. */
    private static String keyOf(TreeBonus bonus, Origin origin) {
        // Operation is part of the attribute key, so the same attribute with two different
        // operations yields two separate lines. An attribute with no registry key groups under
        // "?". A missing target for mob drops or durability groups under "*".
        return switch (bonus) {
            case AttributeBonus a -> "attr:" + a.attribute().unwrapKey()
                    .map(k -> k.location().toString()).orElse("?") + ":" + a.operation();
            case ExtraDropsBonus d -> "drops:" + d.target();
            case ExtraMobDropsBonus m -> "mobdrops:" + m.target().map(Object::toString).orElse("*");
            case LootingBonus l -> "looting";
            case ArrowSavingBonus a -> "arrows";
            case DurabilitySavingBonus d -> "durability:" + d.target().map(Object::toString).orElse("*");
            case VanillaXpBonus v -> "vanillaxp";
            case PotionDurationBonus p -> "potion";
            // Job-XP from a job is keyed by that job's id. Skill origins have a null job and all
            // fall into "jobxp:*", so all skills' job-XP bonuses stack into a single line.
            case JobXpBonus x -> "jobxp:" + (origin.job() == null ? "*" : origin.job());
        };
    }

    /**
     * Attribute bonuses take their category from the attribute id. Every other kind has a fixed
     * category.
     */
    private static Category categoryOf(TreeBonus bonus) {
        return switch (bonus) {
            case AttributeBonus a -> categoryOf(a.attribute().unwrapKey()
                    .map(k -> k.location().toString()).orElse(""));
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

    /** Merges two bonuses of the same kind: amounts and chances add, arrow and durability saving are capped. */
    private static TreeBonus add(TreeBonus sum, TreeBonus b) {
        // A null sum means this is the first contribution, so the bonus itself is returned
        // unchanged.
        if (sum == null) return b;
        // The casts rely on callers only passing two bonuses with the same `keyOf` key, which are
        // therefore of the same type. Target, attribute and operation are taken from `b`, which is
        // safe because the key already made them equal to the sum's.
        return switch (b) {
            case AttributeBonus a -> new AttributeBonus(a.attribute(), ((AttributeBonus) sum).amount() + a.amount(), a.operation());
            case ExtraDropsBonus d -> new ExtraDropsBonus(d.target(), ((ExtraDropsBonus) sum).chance() + d.chance());
            case ExtraMobDropsBonus m -> new ExtraMobDropsBonus(m.target(), ((ExtraMobDropsBonus) sum).chance() + m.chance());
            case LootingBonus l -> new LootingBonus(((LootingBonus) sum).levels() + l.levels());
            // The sum stops at 1. For example, chances of 0.7 and 0.5 combine to 1, not 1.2.
            case ArrowSavingBonus a -> new ArrowSavingBonus(Math.min(1, ((ArrowSavingBonus) sum).chance() + a.chance()));
            // The sum stops at 0.9. For example, 0.6 and 0.5 combine to 0.9.
            case DurabilitySavingBonus d -> new DurabilitySavingBonus(d.target(), Math.min(0.9, ((DurabilitySavingBonus) sum).chance() + d.chance()));
            case VanillaXpBonus v -> new VanillaXpBonus(((VanillaXpBonus) sum).percent() + v.percent());
            case PotionDurationBonus p -> new PotionDurationBonus(((PotionDurationBonus) sum).percent() + p.percent());
            case JobXpBonus x -> new JobXpBonus(((JobXpBonus) sum).percent() + x.percent());
        };
    }

    /**
     * Builds the category cards from the filtered origins. Totals hold only applying origins,
     * while the sources card still lists every shown origin.
     */
    private List<FlowLayout> totalCards(List<Origin> origins, int contentWidth) {
        Map<String, Total> totals = new LinkedHashMap<>();
        for (Origin origin : origins) {
            // An origin with a reason for not applying (skills off, talents off, or not an active
            // job) is left out of every total and every icon row.
            if (origin.notApplying() != null) continue; // contributes nothing right now
            for (TreeBonus bonus : origin.bonuses()) {
                Total total = totals.computeIfAbsent(keyOf(bonus, origin), k -> new Total());
                total.category = categoryOf(bonus);
                total.bonus = add(total.bonus, bonus);
                if (bonus instanceof JobXpBonus) total.job = origin.job();
                // If one origin gives several bonuses with the same key, they are summed into its
                // single part, so it gets one flag in the row.
                total.parts.merge(origin, bonus, BonusesPanel::add);
            }
        }

        List<FlowLayout> cards = new ArrayList<>();
        // This happens when origins exist but none of the shown ones currently applies, or when
        // the filter leaves none.
        if (totals.isEmpty()) {
            // There are origins, but none of the shown ones currently feeds any bonus.
            FlowLayout card = UiParts.card(Sizing.fill(100), 0x808080);
            card.child(UiParts.label(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.none_active")
                    .withStyle(ChatFormatting.GRAY)).maxWidth(contentWidth - 20));
            cards.add(card);
            return cards;
        }

        // Cards follow category declaration order, and rows within a card follow the order in
        // which their keys were first added.
        for (Category category : Category.values()) {
            List<Total> inCategory = totals.values().stream()
                    .filter(t -> t.category == category).toList();
            // Categories with no totals get no card at all.
            if (inCategory.isEmpty()) continue;
            FlowLayout card = UiParts.card(Sizing.fill(100), category.color);
            card.gap(2);
            card.child(UiParts.label(net.minecraft.network.chat.Component.literal(category.symbol + " ")
                    .withColor(Theme.color(category.color))
                    .append(net.minecraft.network.chat.Component.translatable(category.key())
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))));
            for (Total total : inCategory) card.child(totalRow(total, contentWidth, category.color));
            cards.add(card);
        }
        return cards;
    }

    private FlowLayout totalRow(Total total, int contentWidth, int color) {
        // Used only to shorten the total's label so it fits beside the icon row.
        Font font = Minecraft.getInstance().font;
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        row.gap(5).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
        // A faint tint that darkens on the light theme and lightens on the dark one.
        row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));

        // The total itself in bold green, followed by the bonus label.
        MutableComponent text = net.minecraft.network.chat.Component.empty()
                .append(total.bonus.amountText().copy().withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(net.minecraft.network.chat.Component.literal(" ").append(total.bonus.label()));
        // A job-XP total with no job comes only from skills, so the suffix tells the player it
        // applies to every job.
        if (total.bonus instanceof JobXpBonus && total.job == null)
            text.append(net.minecraft.network.chat.Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.every_job")
                            .withStyle(ChatFormatting.GRAY));
        // Each flag takes 16 pixels: a 14-pixel box plus a 2-pixel gap. For example, a content
        // width of 176 with three contributors leaves 176 − 30 − 48 = 98 pixels for the text.
        int textWidth = contentWidth - 30 - total.parts.size() * 16;
        row.child(UiParts.label(UiParts.fitToWidth(text, textWidth, font))
                .tooltip(UiParts.wrappedTooltip(breakdown(total), 220)));

        row.child(UiParts.hSpacer());
        // One flag per contributor, framed by its kind: a row of little item icons.
        FlowLayout icons = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        icons.gap(2);
        // Each flag's tooltip shows the origin's mark and name, then that origin's own summed part
        // rather than the whole total.
        total.parts.forEach((origin, part) -> icons.child(originIcon(origin)
                .tooltip(List.of(mark(origin).copy().append(origin.name()),
                        part.describe()))));
        row.child(icons);
        return row;
    }

    /** An origin's small icon in its colour frame: job icons wear gold, skill icons wear aqua. */
    private static FlowLayout originIcon(Origin origin) {
        // The frame colour follows the origin's kind, not the bonus category, so flags look the
        // same in every card.
        int frame = origin.skill() ? SKILL_AQUA : TALENT_GOLD;
        FlowLayout box = Containers.horizontalFlow(Sizing.fixed(14), Sizing.fixed(14));
        box.padding(Insets.of(1));
        // OR-ing in 0x30000000 gives a translucent fill in the raw frame colour. The outline gets
        // full alpha over the theme-adjusted colour.
        box.surface(Surface.flat(0x30000000 | frame).and(Surface.outline(0xFF000000 | Theme.color(frame))));
        box.child(Components.item(new ItemStack(origin.icon())).sizing(Sizing.fixed(12), Sizing.fixed(12)));
        return box;
    }

    private enum Filter { ALL, JOBS, SKILLS }

    /**
     * Persists across `list()` calls on this instance, so rebuilding the content keeps the chosen
     * tab.
     */
    private Filter filter = Filter.ALL;

    /**
     * The sub-tabs: show only bonuses from jobs, only from skills, or both.
     */
    private FlowLayout filters() {
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        bar.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        for (Filter f : Filter.values()) {
            MutableComponent label = switch (f) {
                case ALL -> net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.filter.all");
                case JOBS -> net.minecraft.network.chat.Component.empty()
                        .append(net.minecraft.network.chat.Component.literal("★ ").withColor(Theme.color(TALENT_GOLD)))
                        .append(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.filter.jobs"));
                case SKILLS -> net.minecraft.network.chat.Component.empty()
                        .append(net.minecraft.network.chat.Component.literal("✦ ").withColor(Theme.color(SKILL_AQUA)))
                        .append(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.filter.skills"));
            };
            // The change is queued on the client's main thread through `Minecraft.tell` rather
            // than applied inside the click handler. The tab is shown as selected when its filter
            // equals the current one.
            bar.child(UiParts.tab(label, f == filter, () -> Minecraft.getInstance().tell(() -> {
                filter = f;
                refresh.run();
            })));
        }
        return bar;
    }

    /**
     * Tooltip lines for a total's label: the combined description, a "comes from" header, then one
     * line per origin with its own amount in green.
     */
    private static List<net.minecraft.network.chat.Component> breakdown(Total total) {
        List<net.minecraft.network.chat.Component> lines = new ArrayList<>();
        lines.add(total.bonus.describe());
        lines.add(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.comes_from")
                .withStyle(ChatFormatting.GOLD));
        total.parts.forEach((origin, part) -> lines.add(mark(origin).copy().append(origin.name())
                .append(net.minecraft.network.chat.Component.literal("   ").append(part.amountText())
                        .withStyle(ChatFormatting.GREEN))));
        return lines;
    }

    /** ★ for a job, ✦ for a skill, so origins read apart anywhere they're listed. */
    private static net.minecraft.network.chat.Component mark(Origin origin) {
        // Text marks use ChatFormatting colours, while `originIcon` frames use the raw gold and
        // aqua constants through `Theme.color`.
        return net.minecraft.network.chat.Component.literal(origin.skill() ? "✦ " : "★ ")
                .withStyle(origin.skill() ? ChatFormatting.AQUA : ChatFormatting.GOLD);
    }

    /** The contributors themselves, each showing what it feeds in (as currently applied). */
    private FlowLayout sourcesCard(List<Origin> origins, int contentWidth) {
        FlowLayout card = UiParts.card(Sizing.fill(100), 0x808080);
        card.gap(2);
        card.child(UiParts.label(net.minecraft.network.chat.Component.translatable("screen.djobs.bonuses.sources")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
        Font font = Minecraft.getInstance().font;
        for (Origin origin : origins) {
            boolean applies = origin.notApplying() == null;
            FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
            row.gap(5).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
            row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));
            row.child(originIcon(origin));
            // The name is copied before styling so that the component stored in the record is not
            // changed. A non-applying origin is dimmed to dark grey and still bolded.
            MutableComponent name = (applies ? origin.name()
                    : origin.name().copy().withStyle(ChatFormatting.DARK_GRAY)).copy().withStyle(ChatFormatting.BOLD);
            row.child(UiParts.label(name));
            row.child(UiParts.label(origin.detail().copy().withStyle(ChatFormatting.GRAY)));
            row.child(UiParts.hSpacer());
            // The red reason appears only for non-applying origins and is fitted to half the
            // content width. For example, with a content width of 176 it gets 88 pixels.
            if (!applies) row.child(UiParts.label(UiParts.fitToWidth(
                    origin.notApplying().copy().withStyle(ChatFormatting.RED), contentWidth / 2, font)));

            List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
            tooltip.add(mark(origin).copy().append(origin.name()));
            // Bonuses here are listed one by one as the origin holds them, unmerged. Two unlocked
            // talents with the same bonus therefore show as two lines, unlike in the totals.
            origin.bonuses().forEach(b -> tooltip.add(net.minecraft.network.chat.Component.literal("  ")
                    .append(b.describe())));
            if (!applies) tooltip.add(origin.notApplying().copy().withStyle(ChatFormatting.RED));
            row.tooltip(UiParts.wrappedTooltip(tooltip, 220));
            card.child(row);
        }
        return card;
    }
}
