/*
 * Holds the mod's settings as public fields with defaults, grouped by @Section labels, bounded by
 * @Range, with client-side options nested in ClientOptions through @Nest. Nothing here checks or
 * reads the values. ServerSettings.fromConfig and ResetPrice read them through DJobs.CONFIG. They
 * turn the reset fields into ResetPrice values, the four show*Tab flags into a hidden-tab list,
 * and keepOnLeaveJob into two must-be-active flags that are sent to clients.
 */
package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.dlib.config.Nest;
import com.syvafen.fabric.dlib.config.Range;
import com.syvafen.fabric.dlib.config.Section;

import java.util.ArrayList;
import java.util.List;

public class DJobsConfigModel {

    @Section("levels")
    @Range(min = 1, max = 10000)
    public int maxPlayerLevel = 100;

    @Range(min = 1, max = 10000)
    public int maxJobLevel = 50;

    public boolean bankXpAtMaxLevel = false;

    public enum PlayerXpSource { JOBS, VANILLA, BOTH }

    public PlayerXpSource playerXpSource = PlayerXpSource.BOTH;

    @Range(min = 0, max = 10000)
    public int jobXpToPlayerPercent = 100;

    @Range(min = 0, max = 10000)
    public int vanillaXpPercent = 100;

    @Range(min = 1, max = 1_000_000)
    public int playerXpBase = 500;

    @Range(min = 0, max = 1_000_000)
    public int playerXpPerLevel = 150;

    @Range(min = 1, max = 1_000_000)
    public int jobXpBase = 100;

    @Range(min = 0, max = 1_000_000)
    public int jobXpPerLevel = 50;

    @Range(min = 0, max = 10000)
    public int jobXpMultiplier = 100;

    public List<String> jobXpCurves = new ArrayList<>();

    @Section("jobs")
    @Range(min = 1, max = 100)
    public int maxActiveJobs = 3;

    /**
     * Allows up to 604800 seconds, far more than replaceCooldownSeconds; the value is passed
     * unchanged into ServerSettings.jobChangeCooldownSeconds.
     */
    @Range(min = 0, max = 604800)
    public int jobChangeCooldownSeconds = 600;

    /**
     * ServerSettings.fromConfig negates keepsUnlocks and keepsTalents. With the default NOTHING,
     * both restrictionJobsMustBeActive and talentBonusesNeedActiveJob become true, while BOTH
     * makes both false.
     */
    public enum KeepOnLeaveJob {
        NOTHING, TALENTS, UNLOCKS, BOTH;

        /**
         * True for TALENTS and BOTH only, so UNLOCKS keeps no talents and NOTHING keeps neither.
         */
        public boolean keepsTalents() {
            return this == TALENTS || this == BOTH;
        }

        public boolean keepsUnlocks() {
            return this == UNLOCKS || this == BOTH;
        }
    }

    public KeepOnLeaveJob keepOnLeaveJob = KeepOnLeaveJob.NOTHING;

    public boolean requireCorrectTool = true;

    public boolean trackPlacedBlocks = true;

    @Range(min = 0, max = 86400)
    public int replaceCooldownSeconds = 600;

    public List<String> disabledJobs = new ArrayList<>();

    public List<String> disabledSkills = new ArrayList<>();

    /** ids of disabled restriction rules */
    public List<String> disabledRestrictions = new ArrayList<>();

    public List<String> restrictionActionToggles = new ArrayList<>();

    @Section("talents")
    public boolean enableJobBonuses = true;

    @Range(min = 0, max = 100)
    public int jobPointsPerLevel = 1;

    @Section("skills")
    public boolean enableSkills = true;

    @Range(min = 0, max = 100)
    public int skillPointsPerLevel = 1;

    @Section("restrictions")
    public boolean enableRestrictions = true;

    public boolean enableCraftRestrictions = true;

    /**
     * ResetPayment.pay refuses DISABLED and charges nothing for FREE. For XP_AND_ITEM it requires
     * both the levels and the items before it takes either.
     */
    public enum RespecCost { FREE, XP_LEVELS, ITEM, XP_AND_ITEM, DISABLED }

    @Section("talentResets")
    public RespecCost talentResetCost = RespecCost.XP_LEVELS;

    @Range(min = 0, max = 1000)
    public int talentResetXpLevels = 5;

    /**
     * ResetPrice parses this string into an identifier, and a string that does not parse becomes
     * djobs:invalid_item. ResetPayment logs an error and refuses the reset when the item lookup
     * finds nothing.
     */
    public String talentResetItem = "minecraft:diamond";

    /**
     * The bound applies only to the configured base count, since ResetPrice.times multiplies it.
     */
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
     * Each show*Tab flag set to false adds its tab name (jobs, skills, unlocks, bonuses) to
     * ServerSettings.hiddenTabs.
     */
    @Section("menu")
    public boolean showJobsTab = true;

    public boolean showSkillsTab = true;

    public boolean showUnlocksTab = true;

    public boolean showBonusesTab = true;

    @Section("death")
    public boolean keepPlayerLevelOnDeath = true;

    public boolean keepJobLevelsOnDeath = true;

    @Section("announcements")
    public boolean announcePlayerLevelUps = false;

    public boolean announceJobLevelUps = false;

    /** how XP events are announced: in chat, as a title, or both */
    public enum XpEventAnnouncement {
        /**
         * chat() and title() are both true for BOTH; CHAT turns off only the title and TITLE only
         * the chat.
         */
        CHAT, TITLE, BOTH;

        public boolean chat() {
            return this != TITLE;
        }

        public boolean title() {
            return this != CHAT;
        }
    }

    public XpEventAnnouncement xpEventAnnouncement = XpEventAnnouncement.BOTH;

    public enum UiTheme { LIGHT, DARK }

    public enum XpPopupPosition {
        TOP_RIGHT, TOP_CENTER, TOP_LEFT, CENTER_RIGHT, CENTER_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    public enum LevelBarMode { OFF, ALWAYS, ON_XP_GAIN }

    @Section("client")
    @Nest
    public ClientOptions client = new ClientOptions();

    public static class ClientOptions {

        @Section("appearance")
        public UiTheme theme = UiTheme.LIGHT;

        @Section("xpPopup")
        public boolean xpPopup = true;

        public XpPopupPosition xpPopupPosition = XpPopupPosition.TOP_RIGHT;

        /**
         * Each offset is limited to -300..300 on its axis, and the default of 0 means no shift.
         */
        @Range(min = -300, max = 300)
        public int xpPopupOffsetX = 0;

        @Range(min = -300, max = 300)
        public int xpPopupOffsetY = 0;

        @Section("levelBar")
        public LevelBarMode levelBar = LevelBarMode.ON_XP_GAIN;

        public XpPopupPosition levelBarPosition = XpPopupPosition.TOP_LEFT;

        @Range(min = -300, max = 300)
        public int levelBarOffsetX = 0;

        @Range(min = -300, max = 300)
        public int levelBarOffsetY = 0;

        @Section("sounds")
        public boolean sounds = true;

        @Range(min = 0, max = 100)
        public int soundVolume = 100;

        public boolean xpGainSound = true;

        /**
         * Sound ids are kept as plain strings and are not parsed or checked here.
         */
        public String xpGainSoundId = "minecraft:entity.experience_orb.pickup";

        public boolean jobLevelUpSound = true;

        public String jobLevelUpSoundId = "minecraft:entity.player.levelup";

        public boolean playerLevelUpSound = true;

        public String playerLevelUpSoundId = "minecraft:ui.toast.challenge_complete";
    }
}
