/*
 * Defines a fixed catalogue of thirty equipment types in parallel tables, where a row of statTable
 * lines up with equipNames and equipDescriptions. It also models one owned piece that holds a
 * private copy of its row. create copies a row into a new instance; getDetailText, getStatText and
 * getEnhanceText build display strings from the copied columns. canUpgrade and levelUp read and
 * deduct material amounts from GameCanvas.player.stats, mapping each material column through
 * statKeyIndex and Drug.slots. save and load stream the mutable state in a fixed order, so the two
 * must always change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Equipment {
	public static final String equipNames[] = { "\u0110\u00e0o t\u1ea1o v\u1ea3i", "\u00c1o l\u1ec5",
			"Tr\u01b0\u1eddng h\u1ee3p kh\u1ea9n c\u1ea5p ng\u1ef1c", "A\u0301o gi\u00e1p Bronze",
			"C\u00e1c \u00e1o gi\u00e1p c\u1ee7a \u00e1nh s\u00e1ng A",
			"Trong th\u01b0 gi\u00e1p m\u1ed9 \u0111\u1ea1o", "Gem \u00e1o gi\u00e1p",
			"A\u0301o gi\u00e1p va\u0300ng", "A\u0301o gia\u0301p R\u00f4\u0300ng",
			"Zeus \u00e1o gi\u00e1p", "Tay r\u00ecu \u0111\u00e0o t\u1ea1o", "Rust Tiefu",
			"Ngo\u00e0i tr\u1ee5c Iwate", "R\u00ecu tay th\u00e9p Titanium", "Gorgeous Tomahawk",
			"Gem v\u00e0ng Axe", "Ve\u0309 \u0111e\u0323p cu\u0309a Du\u00a0Lufthansa ax",
			"nepal ji blade", "Ares c\u1ea1nh", "L\u01b0\u1ee1i ng\u01b0\u1eddi kh\u1ed5ng l\u1ed3",
			"Vo\u0300ng c\u00f4\u0309 ki\u0301nh", "Vo\u0300ng c\u00f4\u0309 h\u00f4\u0309 pha\u0301ch",
			"Platinum v\u00f2ng", "Vo\u0300ng c\u00f4\u0309 kim c\u01b0\u01a1ng",
			"Vo\u0300ng c\u00f4\u0309 HP", "Vo\u0300ng c\u00f4\u0309 MP", "Vo\u0300ng c\u00f4\u0309 linh h\u1ed3n",
			"Eye of Black Dragon", "\u0110a\u0301 Rune", "Hera nh\u1eabn" };

	public static final String equipDescriptions[] = { "V\u1ea3i \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng trong hu\u1ea5n luy\u1ec7n chi\u1ebfn \u0111\u1ea5u",
			"\u0110\u1ea7y HP", "N\u1ebfu kh\u00f4ng c\u00f3 \u0111\u1eb7t c\u1ea7n thi\u1ebft",
			"\u0110\u00f4\u0300ng gi\u0309 s\u0103\u0301t", "A\u0301nh sa\u0301ng m\u01a1\u0300 nha\u0323t ",
			"V\u1eadt li\u1ec7u \u0111\u0103\u0323c bi\u00ea\u0323t, r\u1ea5t m\u1ea1nh",
			"Kh\u1ea3m v\u1edbi \u00e1o gi\u00e1p \u0111\u00e1 qu\u00fd r\u1ef1c r\u1ee1",
			"Tay Gorgeous bi\u1ec3u t\u01b0\u1ee3ng tr\u1ea1ng th\u00e1i.", "A\u0301o gia\u0301p R\u00f4\u0300ng co\u0301 th\u00ea\u0309 m\u0103\u0323t.",
			"Ph\u00f2ng ng\u01b0\u0323 co\u0301 kh\u1ea3 n\u0103ng ne\u0301 tra\u0301nh m\u1ea1nh m\u1ebd trong t\u1ea5t c\u1ea3 c\u00e1c cu\u00f4\u0323c t\u00e2\u0301n c\u00f4ng", "Binh s\u0129 khi s\u1eed d\u1ee5ng v\u0169 kh\u00ed",
			"Rusty, nh\u01b0ng b\u1ea1n c\u0169ng c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng", "R\u1ea5t s\u1eafc be\u0301n, b\u1ea1n c\u00f3 th\u1ec3 c\u1eaft \u0111\u00e1", "\u0110\u1ec3 \u0111\u01b0\u1ee3c s\u1eafc be\u0301n h\u01a1n",
			"Thu\u0309 li\u0303nh Ky\u0323 Sy\u0303 mang ri\u0300u", "Gorgeous m\u1eb7c r\u00ecu, m\u1ed9t bi\u1ec3u t\u01b0\u1ee3ng tr\u1ea1ng th\u00e1i", "Fang v\u00e0 Du \u9f7f \u5236 l\u1eafng \u0111\u1ecdng c\u1ee9ng \u838e \u575a", "Thanh g\u01b0\u01a1m c\u1ee7a chi\u1ebfn th\u1eafng, chi\u1ebfn \u0111\u1ea5u \u0111\u1ec3 mang l\u1ea1i may m\u1eafn",
			"S\u1eed d\u1ee5ng chi\u1ebfc r\u00ecu Ares", "Ax c\u1ee7a c\u00e1c v\u1ecb th\u1ea7n c\u00f3 th\u1ec3 b\u1ecb ch\u00e9m \u0111\u1ea7u", "T\u1ecfa s\u00e1ng r\u1ef1c r\u1ee1, d\u1ec5 d\u00e0ng \u0111\u1ec3 t\u00e2\u0301n c\u00f4ng", "T\u1ed1t \u0111\u1eb9p v\u00e0 s\u00e1ng b\u00f3ng",
			"M\u1ed9t bi\u1ec3u t\u01b0\u1ee3ng c\u1ee7a t\u00ecnh y\u00eau v\u0129nh c\u1eedu", "C\u0169ng c\u00f3 th\u1ec3 nh\u00ecn th\u1ea5y \u00e1nh c\u1ee7a n\u00f3 trong b\u00f3ng t\u1ed1i", "M\u1eb7t d\u00e2y chuy\u1ec1n m\u00e0u \u0111\u1ecf gi\u1ed1ng nh\u01b0 d\u00f2ng ch\u1ea3y c\u1ee7a ma\u0301u \u0111o\u0309.", "Ng\u01b0\u1eddi v\u1eadn chuy\u1ec3n c\u00f3 th\u1ec3 c\u00f3 m\u1ed9t ma thu\u1eadt m\u1ea1nh m\u1ebd", "Ti\u00eam v\u00e0o linh h\u1ed3n c\u1ee7a chi\u1ebfc v\u00f2ng \u0111eo c\u1ed5", "B\u1ea1n c\u00f3 th\u1ec3 xem qua t\u1ea5t c\u1ea3 c\u00e1c m\u1eaft", "C\u00f3 m\u1ed9t s\u1ee9c m\u1ea1nh m\u1ea1nh m\u1ebd runic", "C\u01a1 b\u1ea3n \u00e1nh s\u00e1ng, l\u00e0m s\u1ea1ch m\u1ecdi t\u1ed9i \u00e1c" };

	/**
	 * [][0]=category [][1]=level [][2]=price [][3]=hp [][4]=energy [][5]=attack
	 * [][6]=defense [][7]=crit [][8]=enhancement value (0 = cannot be enhanced)
	 * [][9..16]=material costs [][17]=cost increase per level
	 * [][18..22]=gains of [][3..7] per level
	 */
	public static final short[][] statTable = {
			// armour
			{ 0, 1, 100, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 120, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 150, 0, 0, 0, 4, 0, 6, 10, 10, 0, 0, 0, 0, 10, 10, 5, 0, 0, 0, 3, 0 },
			{ 0, 1, 300, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 350, 0, 0, 0, 12, 0, 6, 10, 10, 0, 0, 0, 0, 10, 10, 5, 0, 0, 0, 3, 0 },
			{ 0, 1, 500, 0, 0, 0, 16, 0, 6, 10, 10, 0, 0, 0, 0, 10, 10, 5, 0, 0, 0, 3, 0 },
			{ 0, 1, 1000, 0, 0, 0, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 2000, 0, 0, 0, 22, 0, 6, 20, 20, 0, 0, 0, 0, 20, 20, 5, 0, 0, 0, 4, 0 },
			{ 0, 1, 3000, 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 4000, 0, 0, 0, 30, 0, 6, 30, 30, 0, 0, 0, 0, 30, 30, 5, 0, 0, 0, 5, 0 },
			// axes
			{ 1, 1, 100, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 120, 0, 0, 6, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 150, 0, 0, 12, 0, 2, 6, 0, 0, 10, 10, 0, 0, 10, 10, 5, 0, 0, 3, 0, 1 },
			{ 1, 1, 200, 0, 0, 15, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 300, 0, 0, 24, 0, 3, 6, 0, 0, 10, 10, 0, 0, 10, 10, 5, 0, 0, 3, 0, 1 },
			{ 1, 1, 1000, 0, 0, 30, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 2000, 0, 0, 36, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 3000, 0, 0, 42, 0, 2, 6, 0, 0, 20, 20, 0, 0, 20, 20, 5, 0, 0, 4, 0, 2 },
			{ 1, 1, 4000, 0, 0, 48, 0, 2, 6, 0, 0, 20, 20, 0, 0, 20, 20, 5, 0, 0, 4, 0, 3 },
			{ 1, 1, 5000, 0, 0, 60, 0, 3, 6, 0, 0, 30, 30, 0, 0, 30, 30, 5, 0, 0, 5, 0, 4 },
			// necklaces and rings
			{ 2, 1, 100, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 120, 20, 20, 0, 0, 0, 6, 0, 0, 0, 0, 10, 10, 10, 10, 5, 5, 5, 0, 0, 0 },
			{ 2, 1, 200, 60, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 260, 80, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 300, 150, 0, 0, 0, 0, 6, 0, 0, 0, 0, 10, 10, 10, 10, 5, 15, 15, 0, 0, 0 },
			{ 2, 1, 300, 0, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 400, 110, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 500, 150, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 1, 1000, 200, 120, 0, 0, 0, 6, 0, 0, 0, 0, 20, 20, 20, 20, 5, 40, 30, 0, 0, 0 },
			{ 2, 1, 2000, 250, 200, 0, 0, 0, 6, 0, 0, 0, 0, 30, 30, 30, 30, 5, 45, 35, 0, 0, 0 }
			};

	/**
	 * Entry k belongs to material column 9 + k and gives the index used for Drug.names and
	 * Drug.slots.
	 */
	public static final byte statKeyIndex[] = { 6, 7, 4, 5, 2, 3, 8, 9 };
	/**
	 * Each entry holds a short value or -1, and the array is indexed by position.
	 */
	public static final short statIds[] = { -1, -1, -1, 12, 13, 17, 18, 54, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1 };
	/**
	 * Per-instance copy of a statTable row, always 23 long. create copies it element by element,
	 * so levelUp raises this piece's attack, defense and other stats without touching the shared
	 * table.
	 */
	private short stats[];
	/** Suit Type */
	public short typeId;
	/**
	 * -1 marks no slot; create resets it to -1 and save/load carry it as a short.
	 */
	public short slot = -1;
	public boolean bound = false;
	/** Suit Level */
	private short level = 1;
	/** Suit Category */
	public byte category = 0;
	/**
	 * Indexed by stat column: getDetailText prints statLabels[j] for each column j listed in
	 * statGroups.
	 */
	public static final String statLabels[] = { "Lo\u1ea1i", "\u0110\u00e1nh gi\u00e1", "Gi\u00e1", "HP+",
			"N\u0103ng l\u01b0\u1ee3ng+", "T\u1ea5n c\u00f4ng+", "Ph\u1ea3n v\u1eadt ch\u1ea5t+", "Crit+",
			"T\u0103ng c\u01b0\u1eddng m\u1ee9c \u0111\u1ed9 c\u1ee7a",
			"Da", "Ch\u1eefa da",
			"Qu\u1eb7ng s\u1eaft", "Tinh ch\u1ebf qu\u1eb7ng s\u1eaft",
			"Pha l\u00ea", "Pha l\u00ea xanh",
			"R\u1ed3ng linh h\u1ed3n", "B\u1ea3n ch\u1ea5t c\u1ee7a R\u00f4\u0300ng",
			"M\u1ed7i c\u1ea5p gi\u00e1 tr\u1ecb t\u0103ng",
			"T\u0103ng c\u01b0\u1eddng ti\u1ec1n th\u01b0\u1edfng cho s\u1ee9c kh\u1ecfe",
			"T\u0103ng c\u01b0\u1eddng b\u1ed5 sung n\u0103ng l\u01b0\u1ee3ng",
			"T\u0103ng c\u01b0\u1eddng t\u1ea5n c\u00f4ng ti\u1ec1n th\u01b0\u1edfng",
			"T\u0103ng c\u01b0\u1eddng b\u1ed5 sung ph\u1ea3n v\u1eadt ch\u1ea5t",
			"T\u0103ng c\u01b0\u1eddng, b\u1ed5 sung da",
			"T\u0103ng c\u01b0\u1eddng c\u00e1c crit" };

	/**
	 * Indexed by category from column 0: category 0 shows column 6, category 1 shows columns 5 and
	 * 7, and category 2 shows columns 3 and 4.
	 */
	public static final int statGroups[][] = { { 6 }, { 5, 7 }, { 3, 4 } };
	/**
	 * Entry 1 is the highlight colour written into "[/c=...]" markup, and entry 0 is the colour
	 * that markup switches back to.
	 */
	public static final int textColors[] = { 16777215, 4193351, 16385816 };

	static {
		// unused tables
		String[] categoryNames = { "Thi\u1ebft b\u1ecb", "Tay", "\u0110\u1ed3 trang s\u1ee9c" };
		short[][] slotDefaults = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, null, { 0, 0, 0 },
				{ 0, 0, 0 }, { 0, 0, 0 } };
		short[] cates = { 5, 6, 3, 4 };
		int[] colors = { 16777215, 4193351, 6181883, 14900475, 16629766, 16744448 };
	}

	/**
	 * Private, so instances come only from create, and stats stays null until create or load fills
	 * it.
	 */
	private Equipment() {
	}

	/**
	 * Rejects ids outside 0..statTable.length-1 by printing and returning null, so callers must
	 * check for null. category and level are taken from columns 0 and 1 of the copied row.
	 */
	public static final Equipment create(int id) {
		if (id < 0 || id >= statTable.length) {
			System.out.println("error:Equipment->create(int id):id is error!");
			return null;
		}
		Equipment e = new Equipment();
		e.typeId = (short)(id);
		e.slot = -1;
		e.stats = new short[23];
		for (int i = 0; i < statTable[id].length; i++)
			e.stats[i] = statTable[id][i];
		e.category = (byte)(e.stats[0]);
		e.level = e.stats[1];
		e.getDetailText(0);
		return e;
	}

	/**
	 * Out-of-range columns yield Short.MIN_VALUE instead of throwing; the text builders skip any
	 * column holding that value.
	 */
	public final short getStat(int n) {
		if (n < 0 || n >= 23)
			return Short.MIN_VALUE;
		return stats[n];
	}

	public final String getName() {
		return equipNames[typeId];
	}
	
	/**
	 * Appends the current level, which levelUp raises, so this text changes after a successful
	 * roll.
	 */
	public final String getDisplayName() {
		return equipNames[typeId] + " " + level + "C\u1ea5p";
	}

	public final String getDescription() {
		return equipDescriptions[typeId];
	}

	/**
	 * Only valid for material columns 9..16, since getStatKeyIndex subtracts 9; other columns
	 * index outside statKeyIndex.
	 */
	public final String getStatName(short n) {
		return Drug.names[getStatKeyIndex(n)];
	}

	/**
	 * Example: column 9 maps to statKeyIndex[0] = 6 and column 16 maps to statKeyIndex[7] = 9.
	 */
	public final int getStatKeyIndex(int id) {
		return statKeyIndex[id - 9];
	}

	/**
	 * The num argument is not read. Output is the highlighted name followed by a label:value pair
	 * for each column in the category's group, then the description. getStat(0) must be 0..2 or
	 * statGroups throws.
	 */
	public final String getDetailText(int num) {
		String ret = "";
		ret += "[/c=" + textColors[1] + "]" + getName() + " [/c=" + textColors[0] + "]";
		short c = getStat(0);
		for (int i = 0; i < statGroups[c].length; i++) {
			int j = statGroups[c][i];
			if (stats[j] == Short.MIN_VALUE)
				continue;
			ret += statLabels[j];
			ret += ":[/c=" + textColors[1] + "]" + stats[j] + " [/c=" + textColors[0] + "]";
		}
		ret += equipDescriptions[typeId];
		return ret;
	}

	/**
	 * Cost grows linearly with level. Example for row 2, column 9: base 10, step 5 from column 17,
	 * level 1 gives 10 + 0*5 = 10, and level 3 gives 10 + 2*5 = 20.
	 */
	public final int getEnhanceCost(int n) {
		return stats[n] + (level - 1) * stats[17];
	}

	/**
	 * Lists each affordable-or-not material the next roll will charge, at the same costs
	 * canUpgrade checks and levelUp deducts.
	 */
	public final String getEnhanceText() {
		if (!hasEnhancement())
			return "Kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c t\u0103ng c\u01b0\u1eddng.";
		String s = "";
		// material costs come in pairs; past half the enhancement value the second of each pair applies
		for (short i = 9; i <= 16; i += 2) {
			if (stats[8] <= 0)
				continue;
			short c = i;
			// stats[8] >> 1 halves the enhancement value. With 6 this is 3, so levels 1..3 read
			// the even-offset columns 9, 11, 13, 15 and level 4 onward reads 10, 12, 14, 16.
			if (level > (stats[8] >> 1))
				c++;
			// A zero cost means the material is not needed for this row at this stage, so it is
			// left out of the text.
			if (stats[c] <= 0)
				continue;
			s += getStatName(c) + "+" + getEnhanceCost(c);
			// Column 15 is the last pair start, so it gets the closing separator and earlier
			// entries get the joining one.
			s += i == 15 ? String.valueOf((char) 12290) : String.valueOf((char) 65292);
		}
		// Covers rows whose enhancement value is positive but every selected material cost is
		// zero.
		if (s.length() == 0)
			s = "Kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c t\u0103ng c\u01b0\u1eddng.";
		return s;
	}

	public final boolean hasEnhancement() {
		if (stats[8] > 0)
			return true;
		return false;
	}

	/**
	 * Returns false at the first required material whose cost exceeds the player's stock. Example
	 * for row 2 at level 1: it needs 10 of the material for column 9 and 10 for column 15, and
	 * columns 11 and 13 are skipped as zero.
	 */
	public final boolean canUpgrade() {
		if (!hasEnhancement())
			return false;
		for (short i = 9; i <= 16; i += 2) {
			if (stats[8] <= 0)
				continue;
			short c = i;
			if (level > (stats[8] >> 1))
				c++;
			if (stats[c] <= 0)
				continue;
			// The player stock is found in two steps: getStatKeyIndex gives the Drug index, and
			// Drug.slots turns that into a position in player.stats.
			if (getEnhanceCost(c) > GameCanvas.player.stats[Drug.slots[getStatKeyIndex(c)]])
				return false;
		}
		return true;
	}

	/**
	 * Level, and the gains from columns 18..22, change only when the roll passes. The material
	 * loop runs either way, and it runs before the increment, so a roll is charged at the level
	 * whose cost canUpgrade and getEnhanceText show.
	 */
	public final boolean levelUp() {
		// Passes only when Tools.random returns 3 or more from the 0..9 range asked for.
		boolean passed = Tools.random(0, 9) > 2;
		// Unlike canUpgrade, this loop is not preceded by a hasEnhancement check, so the stats[8]
		// test inside is what stops charging rows that cannot be enhanced.
		for (short i = 9; i <= 16; i += 2) {
			if (stats[8] <= 0)
				continue;
			short c = i;
			if (level > (stats[8] >> 1))
				c++;
			if (stats[c] <= 0)
				continue;
			// Each material is deducted only if the player can cover it in full. A shortfall skips
			// that material without failing the roll.
			if (getEnhanceCost(c) <= GameCanvas.player.stats[Drug.slots[getStatKeyIndex(c)]]) {
				GameCanvas.player.stats[Drug.slots[getStatKeyIndex(c)]] -= getEnhanceCost(c);
			}
		}
		if (passed) {
			level++;
			for (short i = 3; i <= 7; i++) {
				// i + 18 - 3 maps columns 3..7 onto gains in 18..22. Example for row 2: column 21
				// is 3, so defense goes from 4 to 7 on the first pass.
				stats[i] += stats[i + 18 - 3];
			}
		}
		return passed;
	}

	public final String getFullText() {
		return getDescription() + String.valueOf((char) 65292) + getStatText();
	}

	/**
	 * Unlike getDetailText, this uses the category field, which load restores, rather than column
	 * 0. Columns outside 3..7 hit default and continue, which also skips their separator.
	 */
	public final String getStatText() {
		String desc = "";
		for (int i = 0; i < statGroups[category].length; i++) {
			int j = statGroups[category][i];
			if (stats[j] != Short.MIN_VALUE) {
				switch (statGroups[category][i]) {
					case 3:
						desc = desc + "HP+" + stats[j];
						break;
					case 4:
						desc = desc + "N\u0103ng l\u01b0\u1ee3ng+" + stats[j];
						break;
					case 5:
						desc = desc + "T\u1ea5n c\u00f4ng+" + stats[j];
						break;
					case 6:
						desc = desc + "Pho\u0300ng ng\u01b0\u0323+" + stats[j];
						break;
					case 7:
						desc = desc + "Crit+" + stats[j];
						break;
					default:
						continue;
				}
			}
			// The last entry of the group gets the closing separator and the others get the
			// joining one, matching getEnhanceText.
			desc = desc + (i == statGroups[category].length - 1 ? String.valueOf((char) 12290)
					: String.valueOf((char) 65292));
		}
		return desc;
	}

	/**
	 * Writes stats first through Tools.writeShortArray, then category, level, slot and bound. load
	 * must read them back in exactly this order.
	 */
	public final void save(DataOutputStream d) throws Exception {
		Tools.writeShortArray(stats, d);
		d.writeByte(category);
		d.writeShort(level);
		d.writeShort(slot);
		d.writeBoolean(bound);
	}

	/**
	 * Replaces stats with the array read from the stream, so any earlier copy from create is
	 * dropped. Fields are read in the order save writes them.
	 */
	public final void load(DataInputStream d) throws Exception {
		stats = Tools.readShortArray(d);
		category = d.readByte();
		level = d.readShort();
		slot = d.readShort();
		bound = d.readBoolean();
	}

	public final void displayOn(ItemView view) {
		view.setEquip(this);
		view.setText(0, getName() + "x1");
	}
}
