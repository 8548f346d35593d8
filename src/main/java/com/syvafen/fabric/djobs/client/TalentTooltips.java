/*
 * Adds a talent section to item tooltips: for each non-empty, damageable stack it gathers bonus
 * sources from the client's job and skill data, keeps the bonuses that fit the item's kind, and
 * appends them under a header. sources() builds one Source per job with unlocked tree nodes and
 * one per skill with a level above zero. bonusLines() then sums each source's matching bonuses
 * separately, so two jobs granting the same bonus show as two lines, each tagged with its source's
 * name. Nothing is cached, and both lists are rebuilt on every tooltip request.
 */
package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.tree.ArrowSavingBonus;
import com.syvafen.fabric.djobs.job.tree.AttributeBonus;
import com.syvafen.fabric.djobs.job.tree.DurabilitySavingBonus;
import com.syvafen.fabric.djobs.job.tree.LootingBonus;
import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.syvafen.fabric.djobs.job.tree.TreeNode;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.dlib.client.ClientEvents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1811;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_9334;

/** Shows the player's current talent bonuses in the tooltip of damageable items. */
public final class TalentTooltips {

	private TalentTooltips() {
	}

	public static void init() {
		// The section is a blank spacer, the header, then each bonus line indented by two spaces;
		// when no bonus applies, no header is added either.
		ClientEvents.ITEM_TOOLTIP.register((stack, context, type, lines) -> {
			if (stack.method_7960() || !stack.method_7963()) return;
			List<class_2561> bonuses = bonusLines(stack);
			if (bonuses.isEmpty()) return;
			lines.add(class_2561.method_43473());
			lines.add(class_2561.method_43470("\u26a1 ").method_27692(class_124.field_1054)
					.method_10852(class_2561.method_43471("tooltip.djobs.your_bonuses")
							.method_27695(class_124.field_1065, class_124.field_1067)));
			for (class_2561 bonus : bonuses) lines.add(class_2561.method_43470("  ").method_10852(bonus));
		});
	}

	/** Attribute ids, split by the item kind they affect. */
	private static final Set<String> TOOL_ATTRIBUTES = Set.of(
			"minecraft:player.block_break_speed",
			"minecraft:player.mining_efficiency",
			"minecraft:player.submerged_mining_speed");
	/**
	 * Ids in this set show only on melee items and TOOL_ATTRIBUTES ids only on tools; attribute
	 * ids in neither set never reach the tooltip.
	 */
	private static final Set<String> WEAPON_ATTRIBUTES = Set.of(
			"minecraft:generic.attack_damage",
			"minecraft:generic.attack_speed",
			"minecraft:generic.attack_knockback",
			"minecraft:player.entity_interaction_range");

	/**
	 * skill picks each line's marker and colour, and name is the coloured job or skill name
	 * appended after the bonus.
	 */
	private record Source(boolean skill, class_2561 name, List<TreeBonus> bonuses) {
	}

	private static List<class_2561> bonusLines(class_1799 stack) {
		// The kind flags can overlap: a stack with the tool component that is in the second melee
		// tag counts as both tool and melee, so it can list mining and weapon attributes together.
		boolean tool = stack.method_57826(class_9334.field_50077) && !stack.method_31573(class_3489.field_42611);
		boolean ranged = stack.method_7909() instanceof class_1811;
		boolean melee = stack.method_31573(class_3489.field_42611) || stack.method_31573(class_3489.field_42612)
				|| stack.method_31574(class_1802.field_49814) || stack.method_31574(class_1802.field_8547);

		List<class_2561> lines = new ArrayList<>();
		for (Source source : sources()) {
			// Totals restart for every source so sums never mix between jobs and skills; the
			// LinkedHashMap keeps attributes in first-seen order.
			Map<String, AttributeBonus> attributes = new LinkedHashMap<>();
			double durability = 0.0;
			double arrows = 0.0;
			int looting = 0;

			for (TreeBonus bonus : source.bonuses()) {
				if (bonus instanceof AttributeBonus attribute) {
					String id = attribute.attribute().method_40230()
							.map(key -> key.method_29177().toString()).orElse("");
					if ((tool && TOOL_ATTRIBUTES.contains(id))
							|| (melee && WEAPON_ATTRIBUTES.contains(id))) {
						// Bonuses merge only when id and operation both match, e.g. two
						// attack-speed bonuses of 0.1 with one operation become a single 0.2,
						// while another operation keeps its own line.
						String key = id + ":" + attribute.operation();
						AttributeBonus previous = attributes.get(key);
						attributes.put(key, previous == null ? attribute : new AttributeBonus(
								attribute.attribute(), previous.amount() + attribute.amount(), attribute.operation()));
					}
				} else if (bonus instanceof DurabilitySavingBonus saving
						&& saving.target().map(target -> target.matches(stack.method_41409())).orElse(true)) {
					durability += saving.chance();
				} else if (bonus instanceof LootingBonus looting2 && (melee || ranged)) {
					looting += looting2.levels();
				} else if (bonus instanceof ArrowSavingBonus arrow && ranged) {
					arrows += arrow.chance();
				}
			}

			List<class_2561> found = new ArrayList<>();
			attributes.values().forEach(bonus -> found.add(bonus.describe()));
			// Summed looting and arrow chances are rebuilt as single bonus objects so their
			// describe() formats the total; arrow saving is capped at 1.0.
			if (looting > 0) found.add(new LootingBonus(looting).describe());
			if (arrows > 0) found.add(new ArrowSavingBonus(Math.min(1.0, arrows)).describe());
			// Durability saving is capped at 0.9 before becoming a percent, e.g. 0.5 and 0.6 sum
			// to 1.1, cap to 0.9 and show as 90.
			if (durability > 0) found.add(class_2561.method_43469("tooltip.djobs.durability_saving",
					Math.round(Math.min(0.9, durability) * 100)).method_27692(class_124.field_1060));

			for (class_2561 line : found) {
				lines.add(class_2561.method_43470(source.skill() ? "\u2726 " : "\u2605 ")
						.method_27692(source.skill() ? class_124.field_1075 : class_124.field_1065)
						.method_10852(line)
						.method_10852(class_2561.method_43470(" \u00b7 ").method_27692(class_124.field_1063))
						.method_10852(source.name()));
			}
		}
		return lines;
	}

	/** Everything granting bonuses the player has unlocked. */
	private static List<Source> sources() {
		ServerSettings settings = ClientJobData.settings();
		PlayerData player = ClientJobData.player();
		List<Source> sources = new ArrayList<>();

		if (settings.bonusesEnabled()) {
			for (Map.Entry<class_2960, JobProgress> entry : player.getJobs().entrySet()) {
				JobDefinition job = ClientJobData.jobs().get(entry.getKey());
				JobProgress progress = entry.getValue();
				if (job == null) continue;
				// Jobs without a local definition are skipped, and when the setting requires it,
				// inactive jobs give nothing even though their nodes stay unlocked.
				if (settings.talentBonusesNeedActiveJob() && !progress.isActive()) continue;
				List<TreeBonus> bonuses = new ArrayList<>();
				for (TreeNode node : job.tree()) {
					if (progress.isUnlocked(node.id())) bonuses.addAll(node.bonuses());
				}
				if (!bonuses.isEmpty()) {
					sources.add(new Source(false,
							JobDefinition.displayName(entry.getKey(), job).method_27661().method_54663(job.color()),
							bonuses));
				}
			}
		}
		if (settings.skillsEnabled()) {
			for (Map.Entry<class_2960, Integer> entry : player.getSkills().entrySet()) {
				SkillDefinition skill = ClientJobData.skills().get(entry.getKey());
				if (skill == null || entry.getValue() <= 0) continue;
				// Levels above the skill's maximum are clamped, so per-level bonuses scale by at
				// most maxLevel and only milestones reached at the clamped level are added.
				int level = Math.min(entry.getValue(), skill.maxLevel());
				List<TreeBonus> bonuses = new ArrayList<>();
				skill.perLevel().forEach(bonus -> bonuses.add(bonus.scale(level)));
				skill.reachedMilestones(level).forEach(milestone -> bonuses.addAll(milestone.bonuses()));
				sources.add(new Source(true,
						SkillDefinition.displayName(entry.getKey(), skill).method_27661().method_54663(skill.color()),
						bonuses));
			}
		}
		return sources;
	}
}
