package com.syvafen.djobs.config;

import com.syvafen.dlib.config.Nest;
import com.syvafen.dlib.config.Range;
import com.syvafen.dlib.config.Section;

import java.util.ArrayList;
import java.util.List;

public class DJobsConfigModel {

    // ===== Levels =====
    @Section("levels")
    @Range(min = 1, max = 10000)
    public int maxPlayerLevel = 100;

    @Range(min = 1, max = 10000)
    public int maxJobLevel = 50;

    public boolean bankXpAtMaxLevel = false;

    public PlayerXpSource playerXpSource = PlayerXpSource.BOTH;

    @Range(min = 0, max = 10000)
    public int jobXpToPlayerPercent = 100;

    /** Scales vanilla experience orbs when VANILLA feeds the player bar. */
    @Range(min = 0, max = 10000)
    public int vanillaXpPercent = 100;

    @Range(min = 1, max = 1000000)
    public int playerXpBase = 500;

    @Range(min = 0, max = 1000000)
    public int playerXpPerLevel = 150;

    @Range(min = 1, max = 1000000)
    public int jobXpBase = 100;

    @Range(min = 0, max = 1000000)
    public int jobXpPerLevel = 50;

    @Range(min = 0, max = 10000)
    public int jobXpMultiplier = 100;

    /** Per-job XP curve overrides. */
    public List<String> jobXpCurves = new ArrayList<>();

    // ===== Jobs =====
    @Section("jobs")
    @Range(min = 1, max = 100)
    public int maxActiveJobs = 3;

    @Range(min = 0, max = 604800)
    public int jobChangeCooldownSeconds = 600;

    /**
     * What a player retains when they leave a job: nothing (default), their talent
     * points, their skill unlocks, or both.
     */
    public KeepOnLeaveJob keepOnLeaveJob = KeepOnLeaveJob.NOTHING;

    public boolean requireCorrectTool = true;

    public boolean trackPlacedBlocks = true;

    @Range(min = 0, max = 86400)
    public int replaceCooldownSeconds = 600;

    /** Job ids switched off server-wide. Toggled live from the admin GUI. */
    public List<String> disabledJobs = new ArrayList<>();

    /** Skill ids switched off server-wide. Toggled live from the admin GUI. */
    public List<String> disabledSkills = new ArrayList<>();

    /** Restriction ids switched off server-wide. Toggled live from the admin GUI. */
    public List<String> disabledRestrictions = new ArrayList<>();

    /**
     * Per-action switches the admin GUI flips on individual restriction actions,
     * stored as restriction toggle keys. The list only records actions whose
     * state differs from the restriction's own setting.
     */
    public List<String> restrictionActionToggles = new ArrayList<>();

    // ===== Talents =====
    @Section("talents")
    public boolean enableJobBonuses = true;

    @Range(min = 0, max = 100)
    public int jobPointsPerLevel = 1;

    // ===== Skills =====
    @Section("skills")
    public boolean enableSkills = true;

    @Range(min = 0, max = 100)
    public int skillPointsPerLevel = 1;

    // ===== Restrictions =====
    // Master switch for restrictions.
    @Section("restrictions")
    public boolean enableRestrictions = true;

    /** Whether crafting restrictions are enforced. */
    public boolean enableCraftRestrictions = true;

    // ===== Resets =====
    // Pricing modes for talent and skill resets:
    //   FREE        — no cost
    //   XP_LEVELS   — lose N levels. Default.
    //   ITEM        — consume an item stack
    //   XP_AND_ITEM — both at once
    //   DISABLED    — resets switched off (refused with a message)
    @Section("talentResets")
    public RespecCost talentResetCost = RespecCost.XP_LEVELS;

    @Range(min = 0, max = 1000)
    public int talentResetXpLevels = 5;

    public String talentResetItem = "minecraft:diamond";

    @Range(min = 1, max = 64)
    public int talentResetItemCount = 1;

    @Section("skillResets")
    public RespecCost skillResetCost = RespecCost.XP_LEVELS;

    @Range(min = 0, max = 1000)
    public int skillResetXpLevels = 10;

    public String skillResetItem = "minecraft:diamond";

    @Range(min = 1, max = 64)
    public int skillResetItemCount = 2;

    /**
     * Which of the DJobs menu's tabs to show.
     */
    @Section("menu")
    public boolean showJobsTab = true;
    public boolean showSkillsTab = true;
    public boolean showUnlocksTab = true;
    public boolean showBonusesTab = true;

    /**
     * Which progression is retained when the player dies. True by default.
     */
    @Section("death")
    public boolean keepPlayerLevelOnDeath = true;
    public boolean keepJobLevelsOnDeath = true;

    // ===== Broadcasts =====
    // Level-up announcements. Off by default.
    @Section("announcements")
    public boolean announcePlayerLevelUps = false;

    /** Per-job level-ups. */
    public boolean announceJobLevelUps = false;

    /** How the XP event line is shown — in chat, as a title flash, or both. */
    public XpEventAnnouncement xpEventAnnouncement = XpEventAnnouncement.BOTH;

    // ===== Client =====
    /** Presentation settings used on the client. */
    @Section("client")
    @Nest
    public ClientOptions client = new ClientOptions();

    public static class ClientOptions {
        @Section("appearance")
        public UiTheme theme = UiTheme.LIGHT;

        // ===== XP popups =====
        @Section("xpPopup")
        public boolean xpPopup = true;

        public XpPopupPosition xpPopupPosition = XpPopupPosition.TOP_RIGHT;

        @Range(min = -300, max = 300)
        public int xpPopupOffsetX = 0;

        @Range(min = -300, max = 300)
        public int xpPopupOffsetY = 0;

        // ===== Level bar =====
        @Section("levelBar")
        public LevelBarMode levelBar = LevelBarMode.ON_XP_GAIN;

        public XpPopupPosition levelBarPosition = XpPopupPosition.TOP_LEFT;

        @Range(min = -300, max = 300)
        public int levelBarOffsetX = 0;

        @Range(min = -300, max = 300)
        public int levelBarOffsetY = 0;

        // ===== Sounds =====
        @Section("sounds")
        public boolean sounds = true;

        /** 0..100 percent. */
        @Range(min = 0, max = 100)
        public int soundVolume = 100;

        public boolean xpGainSound = true;
        public String xpGainSoundId = "minecraft:entity.experience_orb.pickup";
        public boolean jobLevelUpSound = true;
        public String jobLevelUpSoundId = "minecraft:entity.player.levelup";
        public boolean playerLevelUpSound = true;
        public String playerLevelUpSoundId = "minecraft:ui.toast.challenge_complete";
    }

    /** UI colour theme. */
    public enum UiTheme {
        LIGHT,
        DARK
    }

    /**
     * Where each floating display sits on screen — shared by the XP popups
     * (default top right) and the level bar (default top left). The
     * configured offset nudges it from that corner.
     */
    public enum XpPopupPosition {
        TOP_RIGHT, TOP_CENTER, TOP_LEFT, CENTER_RIGHT, CENTER_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    /** Where the XP event line goes. */
    public enum XpEventAnnouncement {
        /** Chat lines only. */
        CHAT,
        /** Title flash only. */
        TITLE,
        /** Chat lines and title flash both. */
        BOTH;

        public boolean chat() {
            return this != TITLE;
        }

        public boolean title() {
            return this != CHAT;
        }
    }

    /** When the level bar is shown. */
    public enum LevelBarMode {
        OFF,
        ALWAYS,
        ON_XP_GAIN
    }

    public enum RespecCost {
        FREE,
        XP_LEVELS,
        ITEM,
        XP_AND_ITEM,
        DISABLED
    }

    public enum KeepOnLeaveJob {
        /** Nothing kept. */
        NOTHING,
        /** Talents kept; unlocks lost. */
        TALENTS,
        /** Unlocks kept; talents lost. */
        UNLOCKS,
        /** Talents and unlocks both kept. */
        BOTH;

        public boolean keepsTalents() {
            return this == TALENTS || this == BOTH;
        }

        public boolean keepsUnlocks() {
            return this == UNLOCKS || this == BOTH;
        }
    }

    public enum PlayerXpSource {
        /** Player XP comes only from job XP awards. Vanilla XP orbs are ignored. */
        JOBS,
        /** Player XP comes only from vanilla XP orb pickups. Job awards are skipped. */
        VANILLA,
        /** Both feed the bar. */
        BOTH
    }
}
