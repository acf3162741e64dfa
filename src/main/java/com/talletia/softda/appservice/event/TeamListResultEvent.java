/*
 * Event carrying a team count and its project. The constructor sets both and the getters read
 * them.
 */
package com.talletia.softda.appservice.event;

import cn.com.talletia.router.projects.data.ProjectInfo;

public class TeamListResultEvent {
    int teamCount;
    ProjectInfo project;

    public TeamListResultEvent(int teamCount, ProjectInfo project) {
        this.teamCount = teamCount;
        this.project = project;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public ProjectInfo getProject() {
        return project;
    }

    @Override
    public String toString() {
        // Only the count appears in the string; the project is left out.
        return "TeamListResultEvent{" +
                "teamCount=" + teamCount +
                '}';
    }
}
