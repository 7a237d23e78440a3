// Part of the backend stand-in (see BackendServer): workers' teams (team/...): a leader makes a
// team, searches users and invites them; an invitation is a message (ope_status 0, operate_id =
// team id) the invitee accepts or refuses through message/editinvite; the leader can cancel a
// pending invitation and remove members.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Teams implements BackendServer.Domain {

    private final List<Map<String, Object>> teams = new ArrayList<>();
    /** "teamId/uid" -> the invitation message; pending while its read_status is 0. */
    private final Map<String, Map<String, Object>> invites = new LinkedHashMap<>();
    private Store store;

    /** The team record (id, team_name, team_size; "_leader" uid, "_members" uids), or null. */
    public Map<String, Object> team(int id) {
        for (Map<String, Object> team : teams) {
            if (team.get("id").equals(id)) {
                return team;
            }
        }
        return null;
    }

    /** The user maps of the leader and the accepted members. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> members(int teamId) {
        List<Map<String, Object>> users = new ArrayList<>();
        Map<String, Object> team = team(teamId);
        if (team != null) {
            users.add(store.userById((String) team.get("_leader")));
            for (String uid : (List<String>) team.get("_members")) {
                users.add(store.userById(uid));
            }
        }
        return users;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(BackendServer server) {
        store = server.store();
        final Messages messages = server.domain(Messages.class);

        server.route("team/teamadd", req -> {
            Map<String, Object> user = req.user();
            if (req.get("team_name").trim().isEmpty()) {
                return Answer.error("1", "请输入团队名字");
            }
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("id", store.nextId("team"));
            team.put("team_name", req.get("team_name").trim());
            team.put("team_size", 1);
            team.put("_leader", user.get("id"));
            team.put("_members", new ArrayList<String>());
            teams.add(team);
            return Answer.ok("创建成功", Store.view(team));
        });

        server.route("team/teamlist", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> team : teams) {
                if (team.get("_leader").equals(user.get("id"))) {
                    list.add(Store.view(team));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", list);
            return Answer.ok(answer);
        });

        server.route("team/teammember", req -> {
            Map<String, Object> team = ledTeam(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : (List<String>) team.get("_members")) {
                Map<String, Object> user = store.userById(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", Integer.parseInt(uid));
                row.put("nickname", user.get("nickname"));
                row.put("user_sn", user.get("user_sn"));
                row.put("path", user.get("path"));
                row.put("is_selected", false);
                list.add(row);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", list);
            return Answer.ok(answer);
        });

        server.route("team/memberdel", req -> {
            Map<String, Object> team = ledTeam(req);
            List<String> members = (List<String>) team.get("_members");
            if (!members.remove(req.get("uid"))) {
                return Answer.error("1", "该用户不是团队成员");
            }
            team.put("team_size", 1 + members.size());
            return Answer.ok("已删除", null);
        });

        // Users to invite: everyone but the leader and the members whose nickname, mobile or
        // number holds the keyword; read_status "1" when an invitation is pending.
        server.route("team/member", req -> {
            Map<String, Object> team = ledTeam(req);
            String search = req.get("search");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> user : store.users) {
                String uid = (String) user.get("id");
                if (user.get("_closed") != null || uid.equals(team.get("_leader"))
                        || ((List<String>) team.get("_members")).contains(uid)
                        || !(((String) user.get("nickname")).contains(search) || ((String) user.get("mobile")).contains(search)
                        || ((String) user.get("user_sn")).contains(search))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", uid);
                row.put("nickname", user.get("nickname"));
                row.put("mobile", user.get("mobile"));
                row.put("read_status", pending(team, uid) != null ? "1" : "0");
                list.add(row);
            }
            return Answer.ok(Orders.page(list, req, 10));
        });

        server.route("team/sendmessage", req -> {
            Map<String, Object> team = ledTeam(req);
            Map<String, Object> invitee = store.userById(req.get("uid"));
            if (invitee == null || invitee.get("_closed") != null) {
                return Answer.error("1", "用户不存在");
            }
            if (invitee.get("id").equals(team.get("_leader")) || ((List<String>) team.get("_members")).contains(req.get("uid"))) {
                return Answer.error("1", "该用户已是团队成员");
            }
            if (pending(team, req.get("uid")) != null) {
                return Answer.error("1", "已邀请过该用户，请等待对方回复");
            }
            Map<String, Object> leader = store.userById((String) team.get("_leader"));
            invites.put(team.get("id") + "/" + req.get("uid"), messages.write(invitee, "团队邀请",
                    leader.get("nickname") + " 邀请您加入团队「" + team.get("team_name") + "」", 0, (Integer) team.get("id"), 0));
            return Answer.ok("邀请已发送", null);
        });

        server.route("team/disinvite", req -> {
            Map<String, Object> invite = pending(ledTeam(req), req.get("uid"));
            if (invite == null) {
                return Answer.error("1", "没有待回复的邀请");
            }
            invite.put("read_status", 3);
            return Answer.ok("已取消邀请", null);
        });

        // The invitee answers an invitation message: read_status 1 joins the team, 2 refuses.
        server.route("message/editinvite", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> invite = messages.message(user, req.get("id"));
            Map<String, Object> team = team((Integer) invite.get("operate_id"));
            if (!invite.get("ope_status").equals(0) || team == null) {
                return Answer.error("1", "邀请不存在");
            }
            if (!invite.get("read_status").equals(0)) {
                return Answer.error("1", invite.get("read_status").equals(3) ? "邀请已取消" : "邀请已处理");
            }
            if (req.get("read_status").equals("1")) {
                List<String> members = (List<String>) team.get("_members");
                members.add((String) user.get("id"));
                team.put("team_size", 1 + members.size());
                invite.put("read_status", 1);
                return Answer.ok("已加入团队", null);
            }
            if (req.get("read_status").equals("2")) {
                invite.put("read_status", 2);
                return Answer.ok("已拒绝邀请", null);
            }
            return Answer.error("1", "参数有误");
        });
    }

    /** The team of team_id that the requesting user leads, else the request fails. */
    private Map<String, Object> ledTeam(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> team = req.get("team_id").matches("\\d+") ? team(Integer.parseInt(req.get("team_id"))) : null;
        if (team == null || !team.get("_leader").equals(user.get("id"))) {
            throw new Answer.Failed("1", "团队不存在");
        }
        return team;
    }

    /** The pending invitation of uid to team, or null. */
    private Map<String, Object> pending(Map<String, Object> team, String uid) {
        Map<String, Object> invite = invites.get(team.get("id") + "/" + uid);
        return invite != null && invite.get("read_status").equals(0) ? invite : null;
    }
}
