/*
 * Stand-in: one feature of the simulated robots (a robot is not rebuilt). A feature attaches to
 * each robot once: it registers the commands and queries it answers (robot.onCommand/onQuery with
 * CommandKey's cmds), its work each second (everySecond), what it does on a status change or at
 * the end of a cleaning run (onStatus, onRunEnd), its typed words ("robot MAC word", onTyped),
 * and keeps its state per robot (robot.state(SomeState.class, ...), which other features and the
 * cloud's routes can reach, the routes through Cloud.onRobots). It answers with robot.push,
 * robot.answer or robot.pushChunked (Base64 in packets). The features are listed in Features.
 */
package standin.host.cloud;

interface RobotFeature {

    void attach(Robot robot);
}
