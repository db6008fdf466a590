/*
 * Stand-in: one feature of the simulated robots (a robot is not rebuilt). A feature attaches to
 * each robot once: it registers the commands and queries it answers (CommandKey's cmds), the
 * work it does every few seconds, and keeps whatever state of its own it needs per robot. The
 * features are listed in Features.
 */
package standin.host.cloud;

interface RobotFeature {

    void attach(Robot robot);
}
