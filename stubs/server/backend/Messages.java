// Part of the backend stand-in (see BackendServer): the system messages of the message centre
// (message/messagelist, modifyread) and write(), which the other domains call.
//
// ope_status, as MessageCenterActivity / MessageCenterAdapter route a message (operate_id is what
// the screen opens):
//   0  team invitation (operate_id = team id): accept / refuse buttons while read_status is 0;
//      read_status 1 accepted, 2 refused, 3 cancelled by the inviter (see Teams)
//   1, 2 order notices: open OrderDetailActivity (operate_id = order id)
//   3  bid notice: a worker opens the order (operate_id = order id), an employer the recruit
//      post (operate_id = post id)
//   5  plain notice, opens nothing (e.g. company audit passed)
//   6  appeal / negotiation: opens the order (operate_id = order id, aid = appeal id)
//   7  company audit refused: opens RegisterActivity to resubmit the company data
//   8  asks for a WeChat subscription (then wechat/subscibe)
//   9  wallet notice: opens MyCountActivity
// read_status 0 is unread (or a pending invitation); font_style 1 would show the text in red.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages implements BackendServer.Domain {

    private final List<Map<String, Object>> messages = new ArrayList<>();
    private Store store;

    /** Stores an unread message for user and answers its record. */
    public Map<String, Object> write(Map<String, Object> user, String title, String message, int opeStatus,
                                     int operateId, int aid) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", store.nextId("message"));
        record.put("operate_id", operateId);
        record.put("aid", aid);
        record.put("ope_status", opeStatus);
        record.put("read_status", 0);
        record.put("font_style", 0);
        record.put("title", title);
        record.put("message", message);
        record.put("create_time", Store.now());
        record.put("_uid", user.get("id"));
        messages.add(record);
        return record;
    }

    @Override
    public void register(BackendServer server) {
        store = server.store();

        server.route("message/messagelist", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).get("_uid").equals(user.get("id"))) {
                    list.add(Store.view(messages.get(i)));
                }
            }
            return Answer.ok(Orders.page(list, req, 10));
        });

        server.route("message/modifyread", req -> {
            Map<String, Object> message = message(req.user(), req.get("id"));
            if (message.get("read_status").equals(0)) {
                message.put("read_status", 1);
            }
            return Answer.ok(null);
        });

    }

    /** The user's message with this id, else the request fails. */
    Map<String, Object> message(Map<String, Object> user, String id) {
        for (Map<String, Object> message : messages) {
            if (String.valueOf(message.get("id")).equals(id) && message.get("_uid").equals(user.get("id"))) {
                return message;
            }
        }
        throw new Answer.Failed("1", "消息不存在");
    }
}
