/**
 * Holds data for four skills with three levels each, plus the mutable levels array that records
 * each skill's current level and learned flag. reset() sets the starting state and upgrade()
 * advances one skill a level at a time. getCooldown(), getValue() and describe() read the
 * 18-column stats row picked by the skill and its current level. describe() builds one string of
 * segments, each ending in "&", followed by the level's description text. All state is static, so
 * every caller shares the same progress.
 */
public final class SkillTable {

    public static final String[][] names =
        {
            {
                "Savage tấn công", "Savage tấn công", "Savage tấn công"
            },
            {
                "Chéo cắt máu", "Chéo cắt máu", "Chéo cắt máu"
            },
            {
                "Chiến tranh Stomp", "Chiến tranh Stomp", "Chiến tranh Stomp"
            },
            {
                "Bladestorm", "Bladestorm", "Bladestorm"
            }
        };

    /**
     * Lists which stats columns describe() prints for each skill; 16 matches no case there, so it
     * adds no text.
     */
    public static final byte[][] effectKinds =
        {
            {
                0, 15, 16
            },
            {
                0, 15, 16
            },
            {
                0, 15, 16
            },
            {
                2, 3, 9, 16
            }
        };

    /**
     * Indexed [skill][level][column]. Column 15 is what getCooldown() returns and what describe()
     * prints as the cost segment, e.g. 35 for skill 0 at level 0. Columns 0, 2, 3 and 9 are zero
     * in every row, so among the effect segments only column 15's ever prints.
     */
    public static final short[][][] stats =
        {
            {
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 0, 4, 0, 35, 1, 1
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 130, 0, 4, 0, 30, 300, 10
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 220, 0, 4, 0, 20, 800, 20
                }
            },
            {
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 8, 0, 30, 1, 1
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 150, 0, 8, 0, 40, 400, 10
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 250, 0, 8, 0, 50, 1000, 20
                }
            },
            {
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 12, 0, 40, 1, 1
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 260, 0, 12, 0, 55, 500, 15
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 440, 0, 12, 0, 70, 1200, 30
                }
            },
            {
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0, 0, 0, 100, 1, 1
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 0, 100, 750, 50
                },
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 70, 0, 0, 0, 100, 500, 100
                }
            }
        };

    // per skill: [0] current level, [1] learned flag
    public static short[][] levels =
        {
            {
                -1, -1, -1
            },
            {
                -1, -1, -1
            },
            {
                -1, -1, -1
            },
            {
                -1, -1, -1
            }
        };

    public static final String[][] descriptions =
        {
            {
                "Lao ngay vào kẻ thù một chấn thương nhỏ, và nhanh chóng được cấp bởi kẻ thù đằng sau, tìm kiếm những khoảng trống tấn công.",
                "Lao ngay vào kẻ thù một chấn thương nhỏ, và nhanh chóng được cấp bởi kẻ thù đằng sau, tìm kiếm những khoảng trống tấn công.",
                "Lao ngay vào kẻ thù một chấn thương nhỏ, và nhanh chóng được cấp bởi kẻ thù đằng sau, tìm kiếm những khoảng trống tấn công."
            },
            {
                "Buộc phải gián đoạn hành động tấn công thông thường hiện nay, vẫy tay Axes để vẽ một cắt chéo rực rỡ trong không khí.",
                "Buộc phải gián đoạn hành động tấn công thông thường hiện nay, vẫy tay Axes để vẽ một cắt chéo rực rỡ trong không khí.",
                "Buộc phải gián đoạn hành động tấn công thông thường hiện nay, vẫy tay Axes để vẽ một cắt chéo rực rỡ trong không khí."
            },
            {
                "Chà đạp trên các thiệt hại về đất xung quanh và khả năng gây choáng kẻ thù.",
                "Chà đạp trên các thiệt hại về đất xung quanh và khả năng gây choáng kẻ thù.",
                "Chà đạp trên các thiệt hại về đất xung quanh và khả năng gây choáng kẻ thù."
            },
            {
                "Tập trung vào đối phương, cơn bão giống như cuộc tấn công bạo lực, để tăng tốc độ nhanh chóng quay lưỡi dao sắc nét để đạt tất cả kẻ thù gần đó.",
                "Tập trung vào đối phương, cơn bão giống như cuộc tấn công bạo lực, để tăng tốc độ nhanh chóng quay lưỡi dao sắc nét để đạt tất cả kẻ thù gần đó.",
                "Tập trung vào đối phương, cơn bão giống như cuộc tấn công bạo lực, để tăng tốc độ nhanh chóng quay lưỡi dao sắc nét để đạt tất cả kẻ thù gần đó."
            }
        };

    /**
     * Skills 0 and 3 start learned at level 0; skills 1 and 2 get level 0 with learned 0, and
     * every third entry becomes 0. This must run before getValue() or describe(), since the
     * initial level -1 is not a valid stats index.
     */
    public static final void reset()
    {
        for (int j = 0; j < SkillTable.levels.length; j++)
        {
            for (int k = 0; k < SkillTable.levels[j].length; k++)
            {
                if (k == 1 && (j == 0 || j == 3))
                {
                    SkillTable.levels[j][k] = 1;
                }
                else if (k == 0 && (j == 0 || j == 3))
                {
                    SkillTable.levels[j][k] = 0;
                }
                else
                {
                    SkillTable.levels[j][k] = 0;
                }
            }
        }
    }

    /**
     * Flattens a class and skill pair at four skills per class, e.g. class 1 skill 2 gives 6.
     */
    public static final int toIndex(int classType, int skillId)
    {
        return classType * 4 + skillId;
    }

    public static final int getCooldown(int skillId)
    {
        // Ids outside 0..3 and unlearned skills both report 30000 instead of a table value.
        if (skillId >= 4 || skillId < 0)
        {
            return 30000;
        }
        if (!SkillTable.isLearned(skillId))
        {
            return 30000;
        }
        short level = SkillTable.getLevel(skillId);
        // Level must be 0..2 here; the learned check runs first, and upgrade() only ever sets
        // levels 0..2.
        return SkillTable.stats[skillId][level][15];
    }

    public static final int getValue(int skillId, int index)
    {
        // Uses the current level as the row, so it fails for a level of -1. For example, skill 2
        // at level 1, column 15, returns 55.
        return SkillTable.stats[skillId][SkillTable.getLevel(skillId)][index];
    }

    public static final int lookup(int skillId, int level, int index)
    {
        // Same lookup with an explicit level, so it can read levels the skill has not reached.
        return SkillTable.stats[skillId][level][index];
    }

    public static final String describe(int skillId)
    {
        String s = "";

        // isAvailable() is always true, so the name header is always added.
        if (SkillTable.isAvailable(skillId))
        {
            s += "< " + SkillTable.names[skillId][SkillTable.getLevel(skillId)] + " >&";
        }

        // An unlearned skill shows only the not-learned segment before its description. A learned
        // skill adds one segment per positive effect column; for skill 1 at level 1, that is the
        // MP segment carrying 40.
        if (!SkillTable.isLearned(skillId))
        {
            s += "Chưa học được&";
        }
        else
        {
            for (int h = 0; h < SkillTable.effectKinds[skillId].length; h++)
            {
                switch (SkillTable.effectKinds[skillId][h])
                {
                    case 0:
                        if (SkillTable.getValue(skillId, 0) > 0)
                        {
                            s += "Tấn công+" + SkillTable.getValue(skillId, 0) + "&";
                        }
                        break;

                    case 2:
                        if (SkillTable.getValue(skillId, 2) > 0)
                        {
                            s += "Tối đa HP" + SkillTable.getValue(skillId, 2) + "&";
                        }
                        break;

                    case 3:
                        if (SkillTable.getValue(skillId, 3) > 0)
                        {
                            s += "Kỳ diệu+" + SkillTable.getValue(skillId, 3) + "&";
                        }
                        break;

                    case 9:
                        if (SkillTable.getValue(skillId, 9) > 0)
                        {
                            s += "Crit tỷ lệ+" + SkillTable.getValue(skillId, 9) + "&";
                        }
                        break;

                    case 15:
                        // Skill 0 shows its index-15 cost under its own label; every other skill's
                        // label names MP. Both close with "&" like the other segments.
                        if (skillId == 0)
                        {
                            if (SkillTable.getValue(skillId, 15) > 0)
                            {
                                s += "S\u01b0\u0309 du\u0323ng s\u01b0\u0301c ma\u0323nh" + SkillTable.getValue(skillId, 15) + "\u0110i\u1ec3m&";
                            }
                        }
                        else
                        {
                            if (SkillTable.getValue(skillId, 15) > 0)
                            {
                                s += "S\u01b0\u0309 du\u0323ng MP" + SkillTable.getValue(skillId, 15) + "\u0110i\u1ec3m&";
                            }
                        }
                        break;
                }

            }
        }

        // The description is picked by current level, so this too needs a level of 0 to 2.
        return s + SkillTable.descriptions[skillId][SkillTable.getLevel(skillId)];
    }

    public static final boolean isAvailable(int skillId)
    {
        return true;
    }

    public static final int upgrade(byte skillId)
    {
        // Returns 1 without changes once the level is already 2; otherwise it updates and returns
        // 0.
        if (SkillTable.levels[skillId][0] + 1 >= 3)
        {
            return 1;
        }
        // First learning marks the skill and rewinds the level to -1, so the increment below lands
        // on 0. After reset(), skill 1 becomes learned at level 0 on the first call, reaches 1 and
        // then 2, and the fourth call returns 1.
        if (!SkillTable.isLearned(skillId))
        {
            SkillTable.levels[skillId][1] = 1;
            SkillTable.levels[skillId][0] = -1;
        }
        SkillTable.levels[skillId][0]++;
        // The message is shown only on a successful upgrade, after the new level is stored.
        GameCanvas.player.showSkillLearnedMsg(skillId);
        return 0;
    }

    /**
     * Returns the stored level unchecked; before reset() or any upgrade() it is the initial -1.
     */
    public static final short getLevel(int skillId)
    {
        return SkillTable.levels[skillId][0];
    }

    public static final boolean isMaxLevel(int skillId)
    {
        // Level 2 is the last row of stats, matching the cap in upgrade().
        if (SkillTable.getLevel(skillId) >= 2)
        {
            return true;
        }
        return false;
    }

    public static final boolean isLearned(int skillId)
    {
        // Only the exact value 1 counts; reset() leaves 0 for skills 1 and 2, and the initial
        // table holds -1.
        if (SkillTable.levels[skillId][1] == 1)
        {
            return true;
        }
        return false;
    }

    public static final boolean isPassive(int skillId)
    {
        return false;
    }
}
