/*
 * Builds each stage's tile grid and its walls, rooms, items and enemies, and draws the map under a
 * moving camera. On a level change, onLevelChanged picks the size, rings the map with border walls
 * and fills an int grid whose edge cells are walls; levels -2, -1, 0 and 5 use fixed layouts and
 * all others random ones. Every placement step reads and writes that shared grid, so later steps
 * avoid cells already taken. Order matters: the player is placed before the goal and enemies,
 * which measure distance to the player, and the goal before items, since the compass reads goalX
 * and goalY. drawMap paints black outside the map, tiles the floor image, then draws visible live
 * sprites, optionally sheared by a tilt angle.
 */
package app.stage;

import app.creature.Bear;
import app.creature.Chicken;
import app.creature.Goat;
import app.creature.Horse;
import app.creature.Ox;
import app.creature.Tiger;
import app.creature.Wolf;
import structure.BorderWall;
import structure.Cage;
import structure.Goal;
import structure.Wall;
import app.item.CarrotItem;
import app.item.CompassItem;
import app.item.FireItem;
import app.item.FleeTarget;
import app.item.KeyItem;
import app.item.LockItem;
import app.item.RareItem;
import app.item.ShoesItem;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;
import jp.ne.valrevex.util.andr_applet.game.SpriteLayer;
import jp.ne.valrevex.util.andr_applet.game.ViewCamera;

public class StageMap extends SpriteLayer
{
    
    /**
     * Created in onEnter and read by drawMap, so onEnter must run before the first paint.
     */
    private AnimationFrame background;
    // tile codes: 0 free, 1 wall, 2 player start, 3 room floor, 4 goal, 5 item, 6 room floor with helper
    private int[][] tiles;
    
    /**
     * Map size in tiles; the pixel size is tiles times 48 plus half a tile.
     */
    private int width, height;
    /**
     * Centre tile of the start room; set to -1 during onLevelChanged as an "unset" marker and
     * replaced by (2, 2) if no layout sets it.
     */
    private int startX, startY;
    /**
     * Goal tile, read by placeItems to put the compass in the opposite quarter.
     */
    private int goalX, goalY;

    /**
     * Fixed levels use hard-coded tiles; other levels retry random cells until one holds code 0,
     * so the player never lands on a wall, room floor or item.
     */
    private final void placePlayer(int level, final int[][] tiles) {
        int px, py;
        Player player = (Player)AppContext.getGame().getMine();
        if (level == -2) {
            px = 5;
            py = px;
        } else if (level == -1) {
            px = 10;
            py = px;
        } else if (level == 0) {
            px = 5;
            py = px;
        } else if (level == 5) {
            px = 8;
            py = 9;
        } else {
            int w = this.width;
            int h = this.height;
            InputState random = AppContext.getRandom();
            do {
                // On the last stage the player is kept in a band near the bottom, at least 9 tiles
                // from the side edges.
                if (level == AppContext.getGame().getMaxStage() - 1) {
                    px = AppContext.getRandom().nextRange(9, this.width - 9);
                    py = AppContext.getRandom().nextRange(this.height - 12, this.height - 9);
                } else {
                    px = random.nextRange(1, w - 2);
                    py = random.nextRange(1, h - 2);
                }
            } while (tiles[px][py] != 0);
        }
        player.setTilePosition(px, py);
        // Marking code 2 keeps the goal, compass, pickups and lock squares, which all need a
        // code-0 cell, off the player's tile.
        tiles[px][py] = 2;
    }

    /**
     * Measures from the tile's pixel centre (tile times 48 plus half a tile) to the player's
     * position; e.g. tile x 3 gives 144 plus half a tile. The squared value avoids a square root,
     * so callers compare it against squared limits.
     */
    private final double distanceSqToPlayer(int tileX, int tileY) {
        int half = TileSprite.halfTile;
        Player player = (Player)AppContext.getGame().getMine();
        final double px = player.getPosX();
        final double py = player.getPosY();
        final double dx = tileX * 48 + half - px;
        final double dy = tileY * 48 + half - py;
        return dx * dx + dy * dy;
    }

    /**
     * Each level has a pool of type codes; repeats raise a type's odds. Level 0's pool
     * {0,0,0,1,1,1} gives chicken and ox one half each. Levels with no entry, such as 5, use the
     * last pool.
     */
    private final GameCharacter createEnemy(int level) {
        int[] types;
        if (level == 0) {
            types = new int[] { 0, 0, 0, 1, 1, 1 };
        } else if (level == 1) {
            types = new int[] { 0, 0, 1, 1, 2, 2, 2, 3 };
        } else if (level == 2) {
            types = new int[] { 0 };
        } else if (level == 3) {
            types = new int[] { 0, 1, 2, 2, 3, 4, 4, 4, 4 };
        } else if (level == 4) {
            types = new int[] { 4 };
        } else if (level == 6) {
            types = new int[] { 0, 1, 2, 2, 3, 3, 4, 4, 5 };
        } else if (level == 7) {
            types = new int[] { 2, 3, 4, 4, 4, 5, 5, 6 };
        } else if (level == 8) {
            types = new int[] { 3, 3, 4, 4, 4, 5, 5, 6, 6, 6 };
        } else if (level == 9) {
            types = new int[] { 0, 0, 0, 4, 5, 5, 6, 6, 6, 6, 6 };
        } else if (level == 10) {
            types = new int[] { 6 };
        } else {
            types = new int[] { 0, 1, 2, 3, 3, 4, 4, 4, 4, 5, 5, 6, 6, 6 };
        }
        
        // Type 0, and any code the switch does not list, falls to the default branch and yields a
        // chicken.
        int index = AppContext.getRandom().nextInt(types.length);
        int type = types[index];
        switch (type) {
            case 1: 
                return new Ox();
            case 2: 
                return new Goat();
            case 3: 
                return new Horse();
            case 4: 
                return new Wolf();
            case 5: 
                return new Bear();
            case 6: 
                return new Tiger();
            default:
                return new Chicken();
        }
    }

    /**
     * Fixed levels are checked first, so they keep their size even if one of them is also the last
     * stage.
     */
    private final void setMapSize(int level) {
        if (level == -2) {
            this.width = 30;
            this.height = 30;
        } else if (level == -1) {
            this.width = 30;
            this.height = 30;
        } else if (level == 0) {
            this.width = 40;
            this.height = 40;
        } else if (level == 5) {
            this.width = 60;
            this.height = 19;
        } else if (level == AppContext.getGame().getMaxStage() - 1) {
            this.width = 70;
            this.height = 70;
        } else {
            // Doubling keeps random sizes even, 40 or more tiles per side.
            this.width = AppContext.getRandom().nextRange(20, 35) * 2;
            this.height = AppContext.getRandom().nextRange(20, 35) * 2;
        }
    }

    /**
     * Only rooms with a caged door can become helper rooms, with a one-in-three chance.
     */
    private final void addRoom(final GameObjectList so, final int px, final int py, final int roomW, final int roomH, final int doorSide, final boolean isHopeful, final int[][] tiles) {
        final boolean isHopeRoom = isHopeful && AppContext.getRandom().nextInt(3) == 0;
        this.buildRoom(so, px, py, roomW, roomH, doorSide, isHopeful, tiles, isHopeRoom);
    }

    /**
     * The room is centred on (px, py) and spans columns px - roomW/2 to px - roomW/2 + roomW - 1;
     * e.g. roomW 5 at px 5 covers columns 3 to 7, door column 5. Callers must keep that span plus
     * one margin cell inside the grid, because indexes are not bounds-checked.
     */
    private final void buildRoom(final GameObjectList so, final int px, final int py, final int roomW, final int roomH, final int doorSide, final boolean isHopeful, final int[][] tiles, final boolean isHopeRoom) {
        final int halfW = roomW / 2;
        final int halfH = roomH / 2;
        // If any cell of the room or its one-cell margin is already wall (code 1), the room is
        // dropped whole, before anything is added, so rooms never touch or overlap.
        for (int x = -1; x < roomW + 1; ++x) {
            for (int y = -1; y < roomH + 1; ++y) {
                if (tiles[px - halfW + x][py - halfH + y] == 1) {
                    return;
                }
            }
        }
        Cage cage = null;
        for (int i = 0; i < roomW; ++i) {
            final int wx = px - halfW + i;
            final int wy1 = py - halfH;
            final int wy2 = py - halfH + roomH - 1;
            // doorSide 1 puts the door in the top row and 4 in the bottom row, at the middle
            // column. A hopeful room gets a cage there, marked as wall; otherwise the cell is left
            // as an open gap.
            if (doorSide == 1 && i == halfW) {
                if (isHopeful) {
                    so.add(cage = new Cage(wx, wy1));
                    tiles[wx][wy1] = 1;
                }
            }
            else {
                so.add(new Wall(wx, wy1));
                tiles[wx][wy1] = 1;
            }
            if (doorSide == 4 && i == halfW) {
                if (isHopeful) {
                    so.add(cage = new Cage(wx, wy2));
                    tiles[wx][wy2] = 1;
                }
            }
            else {
                so.add(new Wall(wx, wy2));
                tiles[wx][wy2] = 1;
            }
        }
        // Rows 1 to roomH - 2 only, since the corners are already part of the top and bottom rows.
        for (int i = 1; i < roomH - 1; ++i) {
            final int wy = py - halfH + i;
            final int wx2 = px - halfW;
            final int wx3 = px - halfW + roomW - 1;
            so.add(new Wall(wx2, wy));
            so.add(new Wall(wx3, wy));
            tiles[wx2][wy] = 1;
            tiles[wx3][wy] = 1;
        }
        // The helper is given the cage from this room, which stays null if doorSide is neither 1
        // nor 4.
        if (isHopeRoom) {
            ((ZooSurvivorGame)AppContext.getGame()).addOjisan(new Helper(px, py, cage));
        }
        // Interiors of caged rooms become code 3, or 6 for a helper room; open rooms keep their
        // floor at 0, so items and the goal can still land there.
        if (isHopeful) {
            final int set = (isHopeRoom) ? 6 : 3;
            for (int x2 = 1; x2 < roomW - 1; ++x2) {
                for (int y2 = 1; y2 < roomH - 1; ++y2) {
                    tiles[px - halfW + x2][py - halfH + y2] = set;
                }
            }
        }
    }

    private final void placeRooms(final int level, final GameObjectList so, final int[][] tiles) {
        final InputState ran = AppContext.getRandom();
        final int w = this.width;
        final int h = this.height;
        // Later levels get fewer rooms: maxStage minus level plus 0 to 2, with at least 3. A room
        // dropped inside buildRoom still counts toward this total.
        int loop = AppContext.getGame().getMaxStage() - level + ran.nextInt(3);
        if (loop < 3) {
            loop = 3;
        }
        boolean isFirst = true;
        while (loop > 0) {
            int rw;
            int rh;
            // The first room is always a 5-by-5 open room and becomes the start point.
            if (isFirst) {
                rw = 5;
                rh = 5;
            }
            else {
                rw = ran.nextRange(5, 16);
                rh = ran.nextRange(5, 16);
            }
            final int halfW2 = rw / 2;
            final int halfH2 = rh / 2;
            // The centre is kept far enough in that the room and a two-cell margin stay inside the
            // grid.
            final int px = ran.nextRange(halfW2 + 2, w - halfW2 - 2);
            final int py = ran.nextRange(halfH2 + 2, h - halfH2 - 2);
            boolean isOK = true;
            // This pre-check only scans the inner part of the rectangle; buildRoom repeats a
            // stricter check with the full margin.
            for (int x = px - halfW2; x < px + halfW2 && isOK; ++x) {
                for (int y = py - halfH2; y < py + halfH2; ++y) {
                    if (tiles[x][y] == 1) {
                        isOK = false;
                        break;
                    }
                }
            }
            if (isOK) {
                // The door goes in the top or bottom row with equal odds.
                final int side = (ran.nextInt(2) == 0) ? 1 : 4;
                boolean isHopeful;
                if (isFirst) {
                    isHopeful = false;
                }
                else {
                    isHopeful = (ran.nextInt(3) != 0);
                }
                this.addRoom(so, px, py, rw, rh, side, isHopeful, tiles);
                if (isFirst) {
                    this.startX = px;
                    this.startY = py;
                    isFirst = false;
                }
                --loop;
            }
        }
    }

    private final void placeGoal(int level, final GameObjectList so, final int[][] tiles) {
        boolean isOK = true;
        int gx = 0;
        int gy = 0;
        final int w = this.width;
        final int h = this.height;
        final InputState ran = AppContext.getRandom();
        final int dw = AppContext.getGame().getDrawWidth();
        // The goal must be at least half the draw width from the player. With a draw width of 480,
        // the limit is 240 squared, 57600, which is five tiles of 48 pixels.
        final double distanceSq = dw / 2 * (dw / 2);
        do {
            gx = ran.nextRange(2, w - 2);
            gy = ran.nextRange(2, h - 2);
            isOK = (tiles[gx][gy] == 0);
        } while (!isOK || distanceSq > this.distanceSqToPlayer(gx, gy));
        so.add(new Goal(gx, gy));
        tiles[gx][gy] = 4;
        this.goalX = gx;
        this.goalY = gy;
    }

    private final void placeEnemies(final int level, final int[][] tiles) {
        final InputState ran = AppContext.getRandom();
        final ZooSurvivorGame zg = (ZooSurvivorGame)AppContext.getGame();
        final int w = this.width;
        final int h = this.height;
        // Count is 2 times level plus 5 plus a random -3 to 2; level 0 gives 2 to 7 enemies, and a
        // count of 0 or less places none.
        int loop = level * 2 + 5 + ran.nextRange(-3, 2);
        while (loop > 0) {
            final int ex = ran.nextRange(2, w - 2);
            final int ey = ran.nextRange(2, h - 2);
            boolean isOK = true;
            // The spawn cell's 3-by-3 block must hold no wall and no helper-room floor, so enemies
            // never start inside a wall or a helper room.
            for (int x = -1; x <= 1 && isOK; ++x) {
                for (int y = -1; y <= 1; ++y) {
                    final int tile = tiles[ex + x][ey + y];
                    if (tile == 1 || tile == 6) {
                        isOK = false;
                        break;
                    }
                }
                if (!isOK) {
                    break;
                }
            }
            // 40000 is 200 squared, so enemies start at least 200 pixels from the player. Rejected
            // tries are not counted.
            if (isOK && 40000.0 <= this.distanceSqToPlayer(ex, ey)) {
                final GameCharacter e = this.createEnemy(level);
                e.setTilePosition(ex, ey);
                zg.addEnemy(e);
                --loop;
            }
        }
    }

    private final void placeItems(final int level, final int[][] tiles) {
        final InputState ran = AppContext.getRandom();
        final ZooSurvivorGame zg = (ZooSurvivorGame)AppContext.getGame();
        final int w = this.width;
        final int h = this.height;
        // Lock squares: level/2 + 3 wanted, but only 30 tries, so crowded maps may get fewer.
        int loop = level / 2 + 3;
        int limit = 30;
        while (loop > 0 && limit > 0) {
            --limit;
            // The centre stays 6 tiles from the edges because the check below scans 5 cells out on
            // each side.
            final int ex = ran.nextRange(6, w - 6);
            final int ey = ran.nextRange(6, h - 6);
            final int halfW = 3;
            final int halfH = 3;
            boolean isOK = true;
            // The 10-by-10 block from ex - 5 to ex + 4 must be entirely free (code 0).
            for (int x = ex - halfW - 2; x < ex + halfW + 2 && isOK; ++x) {
                for (int y = ey - halfH - 2; y < ey + halfH + 2; ++y) {
                    final int tile = tiles[x][y];
                    if (tile != 0) {
                        isOK = false;
                        break;
                    }
                }
                if (!isOK) {
                    break;
                }
            }
            if (isOK) {
                LockItem lock = new LockItem(ex, ey);
                zg.addEnemy(lock);
                // Marks the 7-by-7 ring around the lock and its centre as code 5; the inner cells
                // stay 0.
                for (int x2 = ex - halfW; x2 <= ex + halfW; ++x2) {
                    tiles[x2][ey - halfH] = 5;
                    tiles[x2][ey + halfH] = 5;
                }
                for (int y2 = ey - halfH; y2 <= ey + halfH; ++y2) {
                    tiles[ex - halfW][y2] = 5;
                    tiles[ex + halfW][y2] = 5;
                }
                tiles[ex][ey] = 5;
                --loop;
            }
        }
        // The last stage has no goal, so it gets no compass.
        if (level != zg.getMaxStage() - 1) {
            // the compass goes into the quarter opposite the goal
            int ex;
            int ey;
            do {
                ex = ran.nextRange(2, w / 2 - 2);
                ey = ran.nextRange(2, h / 2 - 2);
                // Example: with w = 40 and goalX 30, goalX is not below 20, so ex stays in 2 to
                // 18, the left half.
                if (this.goalX < w / 2) {
                    ex += w / 2;
                }
                if (this.goalY < h / 2) {
                    ey += h / 2;
                }
            } while (tiles[ex][ey] != 0);
            zg.addEnemy(new CompassItem(ex, ey));
            tiles[ex][ey] = 5;
        }
        // Integer arithmetic: level 3 gives 3*3/2 + 7 = 11 pickups. Tries that hit an occupied
        // cell are not counted.
        int loop2 = level * 3 / 2 + 7;
        while (loop2 > 0) {
            final int ix = ran.nextRange(2, w - 2);
            final int iy = ran.nextRange(2, h - 2);
            if (tiles[ix][iy] == 0) {
                final int roll = ran.nextInt(100);
                // For roll 0..99 the odds are: key 26, shoes 21, flee target 26, carrot 22, fire
                // 5.
                final Pickup item = (roll < 26) ? new KeyItem(ix, iy) : ((roll < 47) ? new ShoesItem(ix, iy) : ((roll < 73) ? new FleeTarget(ix, iy) : ((roll < 95) ? new CarrotItem(ix, iy) : new FireItem(ix, iy))));
                zg.addEnemy(item);
                tiles[ix][iy] = 5;
                --loop2;
            }
        }
        // A rare item appears on one stage in five, on any free cell.
        if (ran.nextInt(5) == 0) {
            int ex;
            int ey;
            do {
                ex = ran.nextRange(2, w - 2);
                ey = ran.nextRange(2, h - 2);
            } while (tiles[ex][ey] != 0);
            zg.addEnemy(new RareItem(ex, ey));
            tiles[ex][ey] = 5;
        }
    }

    @Override
    public void onEnter() {
        background = new AnimationFrame(ImageIds.floorImage);
    }
    
    @Override
    public void onLevelChanged(int level) 
    {
        final GameObjectList so = new GameObjectList();
        this.setMapSize(level);
        final int w = this.width, h = this.height;
        final ZooSurvivorGame zg = (ZooSurvivorGame)AppContext.getGame();
        final boolean isLast = level == zg.getMaxStage() - 1;
        // Border walls sit one tile outside the grid; the top and bottom rows run from -1 to w, so
        // they also fill the corners.
        for (int i = -1; i < w + 1; ++i) {
            so.add(new BorderWall(i, h));
            if (isLast) {
                // the last stage leaves an opening in the top border
                if (this.width / 2 - 2 < i && i < this.width / 2 + 2) {
                    continue;
                }
            }
            so.add(new BorderWall(i, -1));
        }
        for (int i = 0; i < h; ++i) {
            so.add(new BorderWall(-1, i));
            so.add(new BorderWall(w, i));
        }
        // The grid is indexed [x][y]. The outer ring is code 1, so room and enemy checks treat the
        // map edge as wall.
        final int[][] tiles = new int[w][];
        for (int x = 0; x < w; ++x) {
            tiles[x] = new int[h];
            for (int y = 0; y < h; ++y) {
                if (x == 0 || x == w - 1 || y == 0 || y == h - 1) {
                    tiles[x][y] = 1;
                }
                else {
                    tiles[x][y] = 0;
                }
            }
        }
        this.startX = -1;
        // Levels -2 and -1 use buildRoom directly with caged bottom doors and no helper.
        if (level == -2) {
            this.buildRoom(so, 5, 5, 5, 5, 4, true, tiles, false);
        }
        else if (level == -1) {
            this.buildRoom(so, 5, 9, 7, 7, 4, true, tiles, false);
            this.buildRoom(so, 13, 9, 7, 7, 4, true, tiles, false);
            this.buildRoom(so, 21, 9, 7, 7, 4, true, tiles, false);
        }
        else if (level == 0) {
            // Rooms at the two left corners and the bottom-right corner (by tile coordinates) are
            // open; the others have a cage and may get a helper.
            this.addRoom(so, 5, 5, 5, 5, 4, false, tiles);
            this.addRoom(so, 15, 5, 5, 5, 4, true, tiles);
            this.addRoom(so, 25, 5, 5, 5, 4, true, tiles);
            this.addRoom(so, 35, 5, 5, 5, 4, true, tiles);
            this.addRoom(so, 5, 20, 5, 5, 4, false, tiles);
            this.addRoom(so, 15, 20, 5, 5, 1, true, tiles);
            this.addRoom(so, 25, 20, 5, 5, 4, true, tiles);
            this.addRoom(so, 35, 20, 5, 5, 1, true, tiles);
            this.addRoom(so, 5, 35, 5, 5, 4, true, tiles);
            this.addRoom(so, 15, 35, 5, 5, 1, true, tiles);
            this.addRoom(so, 25, 35, 5, 5, 4, true, tiles);
            this.addRoom(so, 35, 35, 5, 5, 1, false, tiles);
            zg.addEnemy(new KeyItem(8, 18));
            zg.addEnemy(new FleeTarget(26, 6));
            zg.addEnemy(new KeyItem(3, 28));
            zg.addEnemy(new FleeTarget(28, 33));
            zg.addEnemy(new KeyItem(21, 11));
            // The compass is placed at the far corner tile (w - 1, 0) of the grid.
            zg.addEnemy(new CompassItem(w - 1, 0));
            this.placePlayer(level, tiles);
            // On the 40-by-40 level 0 grid, the goal lands on tile (35, 31).
            final int px = w - 5, py = h - 9;
            so.add(new Goal(px, py));
            tiles[px][py] = 4;
            this.goalX = px;
            this.goalY = py;
            this.startX = 5;
            this.startY = 5;
        }
        else if (level == 5) {
            // Four rooms are forced to be helper rooms; the other six may become one by chance.
            this.buildRoom(so, 15, 4, 7, 5, 4, true, tiles, true);
            this.addRoom(so, 15, 14, 7, 5, 1, true, tiles);
            this.addRoom(so, 23, 4, 7, 5, 4, true, tiles);
            this.buildRoom(so, 23, 14, 7, 5, 1, true, tiles, true);
            this.buildRoom(so, 31, 4, 7, 5, 4, true, tiles, true);
            this.addRoom(so, 31, 14, 7, 5, 1, true, tiles);
            this.buildRoom(so, 39, 4, 7, 5, 4, true, tiles, true);
            this.addRoom(so, 39, 14, 7, 5, 1, true, tiles);
            this.addRoom(so, 47, 4, 7, 5, 4, true, tiles);
            this.buildRoom(so, 47, 14, 7, 5, 1, true, tiles, true);
            zg.addEnemy(new Horse(2, 5));
            zg.addEnemy(new Horse(3, 9));
            zg.addEnemy(new Horse(4, 11));
            zg.addEnemy(new Horse(2, 8));
            zg.addEnemy(new Horse(3, 14));
            zg.addEnemy(new Horse(4, 16));
            zg.addEnemy(new Horse(5, 13));
            zg.addEnemy(new Horse(45, 4));
            zg.addEnemy(new Horse(45, 9));
            zg.addEnemy(new Horse(45, 13));
            zg.addEnemy(new KeyItem(9, 9));
            zg.addEnemy(new KeyItem(11, 10));
            zg.addEnemy(new KeyItem(13, 11));
            zg.addEnemy(new KeyItem(15, 10));
            zg.addEnemy(new KeyItem(17, 9));
            // The player is placed before the start room at (4, 4) is built. buildRoom only
            // refuses wall cells, so the player's marked tile does not block that room.
            this.placePlayer(level, tiles);
            final int px = w - 2, py = h - 9;
            so.add(new Goal(px, py));
            tiles[px][py] = 4;
            this.goalX = px;
            this.goalY = py;
            this.addRoom(so, 4, 4, 5, 5, 4, false, tiles);
            this.startX = 4;
            this.startY = 4;
        }
        else {
            this.placeRooms(level, so, tiles);
            this.placePlayer(level, tiles);
            if (!isLast) {
                this.placeGoal(level, so, tiles);
            }
            this.placeItems(level, tiles);
        }
        // The tutorial levels -2 and -1 and the fixed level 5 get no random enemies; level 5 uses
        // its fixed horses.
        if (level >= 0 && level != 5) {
            this.placeEnemies(level, tiles);
        }
        // Levels whose layout sets no start point fall back to tile (2, 2).
        if (this.startX == -1) {
            this.startX = 2;
            this.startY = 2;
        }
        this.sprites = so;
        this.tiles = tiles;
    }

    @Override
    public void onPaint(DrawTarget g, int layer) {
        drawMap(g, layer, 0);
    }

    public void buildRoomAt(int x, int y, int w, int h) {
        // Adds a room to the live sprite list and grid with its door in the bottom row. The door
        // is caged only while the player holds at least one key, and such a room never gets a
        // helper.
        buildRoom(sprites, x, y, w, h, 4, 0 != ((Player)AppContext.getGame().getMine()).getKeyNum(), tiles, false);
    }

    public int getGoalX() { return goalX; }
    public int getGoalY() { return goalY; }

    public int getPixelHeight() {
        // E.g. a height of 40 tiles gives 1920 pixels plus half a tile.
        return height * 48 + TileSprite.halfTile;
    }

    public int getStartX() { return startX; }
    public int getStartY() { return startY; }
    public int[][] getTiles() { return tiles; }

    public int getPixelWidth() {
        return width * 48 + TileSprite.halfTile;
    }

    /**
     * The camera position is the centre of the view, so the view spans lx to lx + 2*gcx
     * horizontally and ly to ly + 2*gcy vertically, in map pixels.
     */
    public void drawMap(DrawTarget g, final int layer, final double tilt) {
        ViewCamera camera = AppContext.getGame().getViewCamera();
        
        final int camx = MathUtil.toInt(camera.getX());
        final int camy = MathUtil.toInt(camera.getY());
        
        int gcx = AppContext.getGame().getDrawWidth() / 2;
        int gcy = AppContext.getGame().getDrawHeight() / 2;
        int px = width * 48;
        int py = height * 48;
        int lx = camx - gcx;
        int ly = camy - gcy;
        int lxx = gcx * 2;
        int lyy = gcy * 2;
        int dx;
        int visibleW;
        int visibleX;
        // fill the parts of the screen that lie outside the map
        if (lx < 0) {
            dx = -lx;
            g.setColor(RgbColor.BLACK);
            g.fillRect(lx, ly, dx, lyy);
            visibleW = lxx - dx;
            visibleX = 0;
        }
        else {
            visibleX = lx;
            visibleW = lxx;
            dx = 0;
        }
        int mx = visibleW + visibleX;
        // If the view reaches past the map's right edge at px, the rest is filled black from px.
        if (px < mx) {
            dx = mx - px;
            g.setColor(RgbColor.BLACK);
            g.fillRect(px, ly, dx, lyy);
        }
        if (ly < 0) {
            int dy = -ly;
            g.setColor(RgbColor.BLACK);
            g.fillRect(visibleX, ly, lxx - dx, dy);
            lyy -= dy;
        }
        int my = lyy + Math.max(0, ly);
        // Likewise, the part below the map's bottom edge at py is filled black.
        if (py < my) {
            g.setColor(RgbColor.BLACK);
            g.fillRect(visibleX, py, lxx - dx, my - py);
        }
        
        final int bw = background.getWidth();
        final int bh = background.getHeight();
        // Floor tiles are drawn in steps of the image size; columns and rows ending left of or
        // above the view are skipped, and drawing stops at the view's far edge or the map edge.
        for (int x1 = 0; x1 < camx + gcx && x1 < px; x1 += bw) {
            if (x1 >= lx - bw) {
                boolean notTilt = true;
                for (int y1 = 0; y1 < camy + gcy && y1 < py; y1 += bh) {
                    if (y1 >= ly - bh) {
                        // With a tilt, each floor tile is sheared about a point half a tile above
                        // its top-left corner, and the shear sign alternates from row to row.
                        if (tilt == 0) {
                            g.drawImage(background, x1, y1);
                        }
                        else {
                            g.saveState();
                            g.translate(x1, y1 - TileSprite.halfTile);
                            if (notTilt) {
                                g.transform(1, Math.tan(tilt), 0, 0, 1, 0, 0, 0, 1);
                            }
                            else {
                                g.transform(1, Math.tan(-tilt), 0, 0, 1, 0, 0, 0, 1);
                            }
                            g.drawImage(background, 0, 0);
                            g.restoreState();
                            notTilt = !notTilt;
                        }
                    }
                }
            }
        }
        // Sprites are walked from last to first; null entries and entities with hp 0 are skipped.
        for (int k = this.sprites.size() - 1; k >= 0; --k) {
            GameEntity gs = (GameEntity) this.sprites.get(k);
            if (gs != null && gs.getHp() != 0) {
                int sx = gs.getDrawX();
                int sy = gs.getDrawY();
                int sw = gs.getWidth() / 2;
                int sh = gs.getHeight() / 2;
                // Culled by half their size around the draw position against the view rectangle.
                if (lx < sx + sw &&
                    sx - sw < camx + gcx) {
                    if (ly < sy + sh && 
                        sy - sh < camy + gcy) { 
                        if (tilt == 0) {
                            gs.draw(g);
                        }
                        else {
                            g.saveState();
                            g.translate(gs.getDrawX(), gs.getDrawY() - TileSprite.halfTile);
                            // The shear sign depends on whether the sprite's draw y minus half a
                            // tile is a multiple of 96, which is two tiles.
                            if (((gs.getDrawY() - TileSprite.halfTile) % 96 == 0)) {
                                g.transform(1, Math.tan(tilt), 0, 0, 1, 0, 0, 0, 1);
                            }
                            else {
                                g.transform(1, Math.tan(-tilt), 0, 0, 1, 0, 0, 0, 1);
                            }
                            // Translating back after the shear keeps the sprite at its own
                            // coordinates, sheared about a point half a tile above its draw
                            // position.
                            g.translate(-gs.getDrawX(), -gs.getDrawY());
                            gs.draw(g);
                            g.restoreState();
                        }
                    }
                }
            }
        }
    }
}
