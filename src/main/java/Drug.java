/*
 * Defines eleven item types as parallel static tables indexed by type: names, descriptions, slots
 * and the eight-column rows of table. create(type) copies a row into a new instance, taking kind
 * from its first column and the label from names. apply(player) then either adds each positive
 * bonus column into the player stat picked by slots, or raises that stat by one. write() and
 * read() move the same five fields in the same order, so read() must follow write()'s layout
 * exactly.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Drug
{

    public static final String[] names =
        {
            "Potions", "Màu xanh chai", "Pha lê", "Deep Blue pha lê", "Quặng sắt", "Quặng tập trung sắt", "Da", "Chữa da", "Rồng linh hồn", "Bản chất của Dragon Soul", "Đá"
        };

    public static final String[] descriptions =
        {
            "Potions", "Màu xanh chai", "Rồng linh hồn lớn", "Dragons linh hồn", "Lông động vật thông thường được thực hiện cho các thiết bị tăng cường", "Muối được làm từ da chữa, sử dụng để tăng cường thiết bị", "Quặng sắt, được sử dụng để tăng cường vũ khí", "Quặng phổ biến, được sử dụng để tăng cường vũ khí", "Tinh thể thông thường, khai thác mỏ có thể được sử dụng để tăng cường các đồ trang sức", "Màu sắc như bầu trời xanh, thường kèm theo được tạo ra với quặng cao cấp, được sử dụng để tăng cường các đồ trang sức", "Đá"
        };

    /**
     * Per type, the Player.stats index that apply() adds to.
     */
    public static final short[] slots =
        {
            4, 6, 82, 83, 84, 85, 86, 87, 88, 89, 80
        };

    /**
     * Row layout follows statNames: [0] kind (0 potion, 1 item), [1] price, [2..7] bonuses. Type 0
     * gives MP+ 150 into stats[4].
     */
    public static final short[][] table =
        {
            {
                0, 200, 150, 0, 0, 0, 0, 0
            },
            {
                0, 100, 0, 100, 0, 0, 0, 0
            },
            {
                1, 10, 0, 0, 0, 0, 0, 0
            },
            {
                1, 20, 0, 0, 0, 0, 0, 0
            },
            {
                1, 10, 0, 0, 0, 0, 0, 0
            },
            {
                1, 20, 0, 0, 0, 0, 0, 0
            },
            {
                1, 10, 0, 0, 0, 0, 0, 0
            },
            {
                1, 20, 0, 0, 0, 0, 0, 0
            },
            {
                1, 10, 0, 0, 0, 0, 0, 0
            },
            {
                1, 20, 0, 0, 0, 0, 0, 0
            },
            {
                0, 0, 0, 0, 0, 0, 0, 40
            }
        };

    public static final String[] statNames =
        {
            "Loại", "Giá", "MP+", "Năng lượng", "Tấn công+", "Phản vật chất+", "Crit+", "Đá+"
        };

    public static final short[][][] effects =
        {
            {
                {
                    50, 3
                },
                {
                    50, 6
                },
                {
                    50, 9
                },
                {
                    50, 14
                }
            },
            {
                {
                    2, 15
                },
                {
                    5, 30
                },
                {
                    10, 50
                },
                {
                    15, 80
                }
            },
            {
                {
                    0, 2
                },
                {
                    0, 3
                },
                {
                    0, 5
                },
                {
                    0, 8
                }
            },
            {
                {
                    0, -2
                },
                {
                    0, -4
                },
                {
                    0, -6
                },
                {
                    0, -11
                }
            },
            {
                {
                    -1, -8
                },
                {
                    -3, -15
                },
                {
                    -6, -30
                },
                {
                    -10, -60
                }
            },
            {
                {
                    0, -1
                },
                {
                    0, -2
                },
                {
                    0, -3
                },
                {
                    0, -6
                }
            }
        };

    /**
     * Set by create() and read(); apply() indexes slots with it.
     */
    public short type = -1;

    private short[] stats = null;
    private String label = null;

    /**
     * create() leaves this at 0; within this class only write() and read() touch it.
     */
    public int count = 0;
    public byte kind = -1; //0 potion 1 item

    /**
     * Private, so outside this class every instance comes from create().
     */
    private Drug()
    {
    }

    //use effects of item
    public final void apply(Player player)
    {
        // Kind 0 adds the row's bonus columns, kind 1 adds exactly one, and any other kind does
        // nothing. Type 1, for example, shows "Năng lượng100" and adds 100 to stats[6].
        if (this.kind == 0)
        {
            // Starts at 2 to skip kind and price. Every positive bonus is added into the single
            // slot for this type, e.g. type 10 adds 40 to stats[80].
            for (int j = 2; j < 8; j++)
            {
                if (this.stats[j] > 0)
                {
                    // The message joins the column's name to the value with no separator, e.g.
                    // "MP+150" for type 0.
                    player.addMessage(0, new StringBuffer().append(statNames[j]).append(this.stats[j]).toString());
                    if (slots[this.type] >= 0)
                    {
                        player.stats[slots[this.type]] += this.stats[j];
                    }
                }
            }
        }
        else if (this.kind == 1)
        {
            // Kind 1 ignores the bonus columns, which are all zero for those rows. Type 4, for
            // example, shows its label with "+1" and increments stats[84].
            player.addMessage(0, new StringBuffer().append(this.label).append("+1").toString());
            if (slots[this.type] >= 0)
            {
                player.stats[slots[this.type]]++;
            }
        }
    }

    public static final Drug create(int type)
    {
        // Out-of-range types print an error and return null, so callers must check the result.
        if (type < 0 || type >= table.length)
        {
            System.out.println("error:Drug->create(int type):type is error!");
            return null;
        }

        Drug item = new Drug();

        item.type = (short) type;
        item.label = names[type];
        // Fixed at eight because every row of table has eight columns; copying keeps later changes
        // to stats off the shared table.
        item.stats = new short[8];

        for (int i = 0; i < table[type].length; i++)
        {
            item.stats[i] = table[type][i];
        }

        // Kind comes from column 0, which is 0 or 1 in every row of table.
        item.kind = (byte) item.stats[0];

        return item;
    }

    public final void write(DataOutputStream dos) throws Exception
    {
        // Field order here is the save format: stats, type, kind, count, label; read() must
        // consume them in exactly this order.
        Tools.writeShortArray(this.stats, dos);
        dos.writeShort(this.type);
        dos.writeByte(this.kind);
        dos.writeInt(this.count);
        dos.writeUTF(this.label);
    }

    public final void read(DataInputStream dis) throws Exception
    {
        // Replaces every field, including the stats and label that create() set.
        this.stats = Tools.readShortArray(dis);
        this.type = dis.readShort();
        this.kind = dis.readByte();
        this.count = dis.readInt();
        this.label = dis.readUTF();
    }
}
