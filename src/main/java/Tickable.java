/**
 * Constants shared by the objects the game ticks. softKeyLabels are the soft-key captions that
 * GameScreen draws by id: the right key always shows id 0, the left key one of the others.
 */
public interface Tickable {
    String[] softKeyLabels = {"返回", "确定", "选择", "确定", "确定", "接受", "完成", "确定", "放弃", "出售", "购买", "学习", "操作"};
}
